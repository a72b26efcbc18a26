/*
 * Callbacks a MapListCell uses to report delete, move and row taps with its map id.
 */
package jp.co.selronix.compassapp.map;

interface MapListCellListener {
	void onMapListCellClickDelete(int mapId,MapListCell cell);
	void onMapListCellClickMove(int mapId,MapListCell cell,boolean isSD);
	void onMapListCellSelected(int mapId,MapListCell cell);
}
