/*
 * Serves map tiles from local image files named by a path template whose {z}, {x} and {y}
 * placeholders are filled per request. getTile asks readTileImage for bytes and wraps them as a
 * 256 by 256 Tile, or returns null when none could be produced. Below zoom 16 the file for the
 * exact tile is returned byte for byte. From zoom 16 up, the zoom-15 tile that contains the
 * requested one is decoded, the matching square is cut out and enlarged back to 256 pixels, and
 * the result is re-encoded as PNG. setFilePath must supply the template before the first request.
 */
package jp.co.selronix.compassapp.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

//************************************************************************************************************
//オーバーズーム対応タイルプロバイダ
//  16zoom以上の地図を15zoomのタイルから拡大表示するため
//************************************************************************************************************
class OverZoomTileProvider implements TileProvider {
    /**
     * Stays null until setFilePath runs; a null here makes the String.replace calls throw
     * NullPointerException, which neither catch block handles.
     */
    private String _path;
    private static final int BUFFER_SIZE = 16384;	//バッファサイズ
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;

    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] image = readTileImage(x, y, zoom);
        return (image == null) ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }

    /**
     * Returns encoded image bytes for one tile, or null when the file is absent or unreadable, the
     * image cannot be decoded, or memory runs out.
     */
    private byte[] readTileImage(int x, int y, int zoom) {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;
        byte[] image = null;

        try {
            if(zoom  >= 16) {
                //地図タイルの計算
                int originCol = (int) (x / Math.pow(2, zoom - 15));
                int originRow = (int) (y / Math.pow(2, zoom - 15));
                // Each zoom step beyond 15 halves the tile, so the zoom-15 index is the quotient
                // and the position inside it the remainder by 2^(zoom-15); e.g. zoom 17 and x
                // 116417 give factor 4, originCol 29104 and col 1.
                int col = (int) (x % Math.pow(2, zoom - 15));
                int row = (int) (y % Math.pow(2, zoom - 15));

                //15zoomのタイルを読込
                File f = new File(
                        _path.replace("{z}", ""+15)
                                .replace("{x}", ""+originCol)
                                .replace("{y}", ""+originRow));

                //タイルを読込
                in = new FileInputStream(f);
                buffer = new ByteArrayOutputStream();
                byte[] data = new byte[BUFFER_SIZE];
                int size = 0;
                while ((size = in.read(data, 0, BUFFER_SIZE)) != -1) {
                    buffer.write(data, 0, size);
                }
                buffer.flush();
                in.close();

                //画像データを取得
                byte[] imageData = buffer.toByteArray();

                //タイルを部分切り取り
                Bitmap sourceBmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                if (sourceBmp == null) {
                    return null;
                }
                float scale = (float) Math.pow(2, zoom - 15);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Side of the cut-out square in source pixels: 256 / 4 = 64 at zoom 17, so col 1
                // starts at pixel 64; at zoom 23 the factor is 256 and the square is one pixel.
                int cropSize = (int) (TILE_WIDTH / scale);   //切り取りサイズ
                // The matrix scales the crop by the same factor, so 64 source pixels come out 64 ×
                // 4 = 256 pixels wide again; filtering is off, giving hard pixel edges.
                Bitmap bmp = Bitmap.createBitmap(
                        sourceBmp,
                        col * cropSize,
                        row * cropSize,
                        cropSize,
                        cropSize,
                        matrix,
                        false);
                sourceBmp.recycle();

                //再度画像データとして変換
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Re-encoding is needed because Tile takes compressed image bytes, not a Bitmap.
                bmp.compress(Bitmap.CompressFormat.PNG, 70, output);
                bmp.recycle();
                image = output.toByteArray();
            }else{
                //from local file cache
                File f = new File(getTileFilename(x, y, zoom));
                // A missing file at this zoom yields null without an exception; the zoom-16-and-up
                // path has no such check and relies on FileNotFoundException reaching the
                // IOException catch.
                if (!f.exists()) {
                    return null;
                }
                in = new FileInputStream(f);
                buffer = new ByteArrayOutputStream();
                byte[] data = new byte[BUFFER_SIZE];
                int size = 0;
                while ((size = in.read(data, 0, BUFFER_SIZE)) != -1) {
                    buffer.write(data, 0, size);
                }
                buffer.flush();
                in.close();
                image = buffer.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally{
            // Closes whatever is still open after an early return or exception; a failure on
            // closing an already closed stream is swallowed.
            if (in != null) try { in.close(); } catch (Exception ignored) { }
            if (buffer != null) try { buffer.close(); } catch (Exception ignored) { }
        }
        return image;
    }

    //一般的なファイル名を生成する
    private String getTileFilename(int x, int y, int zoom) {
        return _path.replace("{z}", ""+zoom)
                .replace("{x}", ""+x)
                .replace("{y}", ""+y);
    }

    void setFilePath(String path){
        _path = path;
    }
}
