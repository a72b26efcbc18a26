/*
 * Builds an in-memory table of interface texts in six languages, keyed by upper-case text
 * identifiers. The map starts empty and is filled only when init() runs, so a lookup made before
 * that call finds nothing for any key. init() pairs each key with an array from mkList, whose
 * fixed slot order is Japanese, English, Korean, Simplified Chinese, Traditional Chinese,
 * Portuguese, so a reader picks a language by slot index 0 to 5. Some keys are put more than once;
 * HashMap.put replaces the earlier value, so the last put for a key decides what stays. Texts may
 * hold {{1}} or {{2}} markers and embedded line breaks, stored exactly as written.
 */
package jp.co.selronix.compassapp.common;

import java.util.HashMap;

/**
 * Package-private, so only code in the same package can create it or reach its table. It has no
 * constructor logic, so every new instance starts with an empty map until init() is called on it.
 */
class Lang {

    /**
     * Maps each text key to a six-slot array in mkList's parameter order. The field is neither
     * private nor final, so package code can read, add or replace entries directly. Keys match
     * exactly, including case and characters such as ?, comma and hyphen, so
     * 'SUSPENDS_HIKING_IS_IT_OK?' and the same name without the question mark are different keys.
     * HashMap.get on an absent key returns null, not an array, so a caller indexing the result
     * without a check fails on any unknown key.
     */
    HashMap<String, String[]> langDic = new HashMap<>();

    /**
     * Fills langDic through a fixed series of put calls and returns nothing. A second call re-puts
     * the same keys with new arrays of equal content, so the key count stays the same; never
     * calling it leaves every lookup returning null. Call order matters only for keys that appear
     * more than once, where the last put decides the stored strings, so moving or deleting a later
     * duplicate changes what callers see.
     */
    void init() {
        // Every entry has the same shape: a key, then six strings in slot order 0 Japanese, 1
        // English, 2 Korean, 3 Simplified Chinese, 4 Traditional Chinese, 5 Portuguese. Adding a
        // language means widening mkList and touching every call here, since mkList fixes the
        // array length.
        langDic.put("WEB_NOT_CONNECTED", mkList("インターネットに繋がっていません", "Web not connected", "Web 미 접속", "网站无关", "網站無關", "web desconectadas"));
        langDic.put("COMMUNICATION_FAILURE", mkList("通信出来ませんでした", "Communication failure", "통신 불통", "通信中断", "通信中斷", "interrupção da comunicação"));
        langDic.put("NETWORK_ERROR", mkList("通信エラー", "Network error", "네트워크 오류", "网络错误", "網路錯誤", "Erro de rede"));
        // Capitalisation is per slot and not uniform: the English slot here is lower-case while
        // others in this table start upper-case, and the strings are stored without any case
        // normalising.
        langDic.put("ERROR", mkList("エラーが発生しました", "error", "오류", "错误", "錯誤", "erro"));
        langDic.put("TAP_TO_CANCEL", mkList("タップでキャンセル", "Tap to cancel", "탭에서 취소", "取消点击", "取消點擊", "Anular Tap"));
        // The Japanese in-progress texts end with a single ellipsis character that the other slots
        // lack, so trailing punctuation differs slot by slot within one row.
        langDic.put("SENDING", mkList("送信中…", "sending", "전송 중", "在传输过程中", "在傳輸過程中", "durante a transmissão"));
        langDic.put("CONNECTING", mkList("通信中…", "connecting", "통신 중", "在通信", "在通信", "na comunicação"));
        langDic.put("PROCESSING", mkList("処理中…", "processing", "처리 중", "它被处理", "它被處理", "ele é processado"));
        langDic.put("DOWNLOADING", mkList("ダウンロード中…", "Downloading", "다운로드 중", "在下载", "在下載", "durante o download"));
        langDic.put("INITIALIZING_DATA", mkList("データ初期化中…", "Initializing data", "데이터 초기화 중", "在数据初始化", "在數據初始化", "Durante a inicialização de dados"));
        langDic.put("YES", mkList("はい", "Yes", "예", "是的", "是的", "sim"));
        langDic.put("NO", mkList("いいえ", "No", "아니오", "没有", "沒有", "não"));
        langDic.put("CANCEL", mkList("キャンセル", "Cancel", "취소", "取消", "取消", "cancelado"));
        langDic.put("RECORD_THE_POSITION_IN_THE_BACKGROUND", mkList("バックグラウンドで位置を記録するために位置情報を利用します", "Record the position in the background", "백그라운드에서 위치를 기록", "记录在后台位置", "記錄在後台位置", "Grave a localização em segundo plano"));
        langDic.put("CANT_AUTHENTICATE", mkList("認証できませんでした", "Can't authenticate", "인증 할 수 없습니다", "无法验证", "無法驗證", "Não é possível autenticar"));
        // The key holds two underscores in a row; a lookup must use that exact spelling, as keys
        // are compared as plain strings.
        langDic.put("LOG_OUT__IS_IT_OK", mkList("ログアウトします。よろしいですか？", "Log out, is it OK?", "로그아웃하시겠습니까?", "退出登录，可以吗？", "您確定要登出嗎?", "Fazer o logout, Confirmou?"));
        langDic.put("NEXT", mkList("次へ", "Next", "다음", "下一页", "下一步", "Ao seguinte"));
        langDic.put("RETURN", mkList("戻る", "Return", "돌아 가기", "回报", "回報", "retorno"));
        langDic.put("SEND", mkList("送信", "Send", "전송", "传输", "傳輸", "transmissão"));
        langDic.put("SUBMISSION", mkList("提出", "Submission", "제출", "服从", "服從", "submissão"));
        langDic.put("DISPLAY", mkList("表示", "display", "보기", "显示", "顯示", "exibição"));
        langDic.put("HIDE", mkList("非表示", "Hide", "숨기기", "隐藏", "隱藏", "esconder"));
        langDic.put("UPDATE", mkList("更新", "Update", "업데이트", "更新", "更新", "Atualização"));
        langDic.put("DELETE", mkList("削除", "Delete", "삭제", "删除", "刪除", "Apagar"));
        langDic.put("SEARCH", mkList("検索", "Search", "검색", "取回", "取回", "recuperação"));
        langDic.put("EDIT", mkList("編集", "Edit", "편집", "编辑", "編輯", "edição"));
        langDic.put("DONE", mkList("完了", "Done", "완료", "完成", "完成", "realização"));
        langDic.put("NO_DATA", mkList("データがありません", "No data", "데이터 없음", "没有数据", "沒有數據", "não existem dados"));
        langDic.put("GPS_IS_NOT_ALLOWED", mkList("位置情報取得が許可されていません", "GPS is not allowed.", "위치 정보 취득을 허용하세요.", "不允许取得位置情报", "無法取得位置資訊", "A obtenção da informação não foi autorizada."));
        langDic.put("PUSH_NOTIFICATIONS_ARE_NOT_ALLOWED", mkList("プッシュ通知が許可されていません", "Push notifications are not allowed", "푸시 알림을 허용하지 않습니다", "推送通知是不允许的", "推送通知是不允許的", "Notificação de envio não é permitido"));
        langDic.put("SENT", mkList("送信しました", "Sent", "보냈습니다", "它已发送", "它已發送", "Foi enviado"));
        // The English slot uses a typographic apostrophe, while the English text for
        // CANT_AUTHENTICATE uses an ASCII one; string comparisons or searches on these texts see
        // two different characters.
        langDic.put("CANT_SEND", mkList("送信できませんでした", "Can’t send", "보낼 수 없습니다", "您无法发送", "您無法發送", "Não é possível enviar"));
        langDic.put("AVAILABLE_FOR_LOGIN", mkList("ログインするとご利用頂けます", "Available for login", "로그인 이용 가능", "允许使用的登录", "允許使用的登錄", "Use o login admitidos"));
        langDic.put("CLOSE_UP", mkList("閉じる", "close up", "닫기", "关闭", "關閉", "perto"));
        langDic.put("DELETE_IS_IT_OK", mkList("削除します。よろしいですか？", "Delete. Is it OK?", "삭제. 하시겠습니까?", "删除。可以吗？", "刪除。可以嗎？", "Excluir. É ok?"));
        langDic.put("ROUTE_RECORDING_WAS_STOPPED_BECAUSE_THE_BATTERY_LOWERED", mkList("バッテリー残量低下のため、あしあと記録を停止しました", "Route recording was stopped because the battery lowered.", "배터리 잔량 저하로 루트 기록을 정지했습니다.", "因为电池存量不足，记录将会被停止。", "因電池殘量不足，將停止足跡紀錄。", "Devido à baixa carga da bateria, foi interrompido o registro do rastreamento."));
        langDic.put("USER_AUTHENTICATION_FAILED_LOGIN_AGAIN", mkList("ユーザ認証が失敗しました。再ログインして下さい。", "User authentication failed. Login again.", "사용자 인증 실패. 다시 로그인해 주세요.", "客户认证失败。请再次登陆。", "使用者認證失敗。請重新登入。", "Falha na autenticação do usuário. Faça novo login."));
        // The gap between the two words in every slot is a full-width space (U+3000), not an ASCII
        // space. String.trim and splitting on ASCII whitespace leave it in place, so it survives
        // any such handling.
        langDic.put("HIKING_NOTIFICATION_NAVIGATION", mkList("登山届ナビゲーション", "Hiking Notification　Navigation", "등산신고서　네비게이션", "登山申请表　导航", "登山計畫書　導航", "Notificação de montanhismo　navegação"));
        langDic.put("HIKING_NOTIFICATION", mkList("登山届", "Hiking Notification", "등산신고서", "登山申请表", "登山計畫書", "Notificação de montanhismo"));
        langDic.put("SIMPLE_PLAN_FORM", mkList("入山申請", "Simple plan form", "간단한 계획 양식", "简单的计划形式", "簡單的計劃形式", "Forma simples plano"));
        // Slots may contain \n. Here the Japanese and English slots are single lines, while
        // Korean, both Chinese slots and Portuguese hold a break, and the Simplified Chinese slot
        // also ends with a trailing \n, so the line count shown depends on the chosen slot.
        langDic.put("SIMPLE_PLAN_FORM_DESCRIPTION", mkList("日帰りハイキング、山菜取り、渓流釣り、スキーなどを目的とする入山で申請してください。（条例等で登山計画の提出が義務付けられている山域は使用不可）", "This notification will be submitted for  the purpose of single-day short trek, backcountry ski trip and other excursion. Submit hike plan for login", "당일 정도의 등산, 백컨트리 스키 등이 목적인 경우 간이양식으로 신청합니다.\n등산 계획의 제출 로그인", "当日往返的郊游，走山路，边远地区滑雪时，要提交这个通知\n登山计划登录提交\n", "以當日往返的健行、登山健行、滑雪道外滑雪為目的的入山者，需提交本通知表格。\n登山計劃登入提交。", "Este comunicado é entregue com objetivos como caminhada, passeio nas montanhas, esqui freeride e afins, com retorno no mesmo dia.\nApresentação do login do plano de escalada."));
        langDic.put("LOGIN_REQUIRED", mkList("登山計画、各サービスはログイン", "Hike plan, each service login", "등산 계획 각 서비스 로그인", "登山计划，每个服务是登录", "登山計劃，每個服務是登入", "montanhismo plano, cada serviço é de login"));
        langDic.put("ID_MAIL_ADDRESS", mkList("ID（メールアドレス）", "ID(mail address)", "ID(이메일 주소)", "ID（电子信箱）", "ID（電子信箱）", "ID (endereço de e-mail)"));
        langDic.put("PASSWORD", mkList("パスワード", "password", "비밀번호", "密码", "密碼", "Senha"));
        langDic.put("LOGIN", mkList("ログイン", "Login", "로그인", "登录", "登入", "Login"));
        langDic.put("FORGOT_PASSWORD", mkList("パスワードを忘れたとき", "Forgot password", "비밀번호 분실", "忘记密码", "忘記密碼", "Esqueceu a senha"));
        langDic.put("SIGN_UP", mkList("新規登録", "sign up", "신규 등록", "新登录", "註冊新帳號", "Novo registro"));
        langDic.put("COUPON", mkList("クーポン", "Coupon", "쿠폰", "优惠券", "優惠券", "cupom"));
        langDic.put("NOTICE", mkList("お知らせ", "Notice", "공지 사항", "通知", "通知", "aviso"));
        langDic.put("COMPASS_POINTS", mkList("コンパスポイント", "Compass points", "Compass 점수", "Compass 积分", "Compass 積分", "Compass ponto"));
        // {{1}} is kept literally; nothing in this class replaces it. If a caller swapped {{1}}
        // for 120, slot 1 would read '120 points' and slot 0 '120ポイント', since the marker sits at
        // the start in every slot.
        langDic.put("XXX_POINTS", mkList("{{1}}ポイント", "{{1}} points", "{{1}} 점수", "{{1}} 积分", "{{1}} 積分", "{{1}} ponto"));
        langDic.put("POINTS", mkList("ポイント", "points", "점수", "积分", "積分", "ponto"));
        // Only the Simplified Chinese and Portuguese slots end with a trailing \n; the other four
        // end on their final sentence, so trailing blank space differs by language.
        langDic.put("HOWTO_GET_POINTS", mkList("フィールドマップに表示している金色のポイントアイコンを通過すると、ポイントが付与されます。\nポイントを貯めるとお楽しみチャンスがあります。", "When you pass the gold point icon displayed in the field map, points will be awarded.\nThere is opportunity to enjoy as you save points.", "필드 맵에 표시하는 황금 포인트 아이콘을 통과하면 포인트가 부여됩니다.\n포인트 적립과 즐길 기회가 있습니다.", "当你穿越到显示在野外地图的黄金分割点图标，积分将被授予。\n有一个有趣的机会，赚取点。\n", "當你穿越到顯示在野外地圖的黃金分割點圖標，積分將被授予。\n有一個有趣的機會，賺取點。", "Quando passares o ícone de ponto de ouro para ser exibido no mapa de campo, será concedido pontos.\nHá uma oportunidade divertida e ganhar um ponto.\n"));
        langDic.put("SUBMITTED_HIKE_PLAN", mkList("提出中の登山計画", "Submitted hike Plan", "제출 한 등산 계획", "提交登山计划", "提交登山計劃", "Plano de montanhismo Submetido"));
        // MOUNTAIN_NAME is put again further down with the same six strings, so this first put
        // leaves no trace of its own in the final map.
        langDic.put("MOUNTAIN_NAME", mkList("山名", "Mountain name", "산의 명칭", "山名", "山名", "O nome da montanha"));
        // PURPOSE is put again later with 'Finalidade' in slot 5; that later put replaces this
        // array, so the stored Portuguese text is 'Finalidade', not the one given here.
        langDic.put("PURPOSE", mkList("目的", "Purpose", "목적", "目的", "目的", "propósito"));
        // START_HIKE_1, START_HIKE and START_HIKE_2 are three separate keys; they differ in the
        // Japanese slot, and START_HIKE and START_HIKE_2 share the other five strings.
        langDic.put("START_HIKE_1", mkList("入山", "Start hike", "등산 시작", "开始登山", "開始登山", "início montanhismo"));
        langDic.put("FINISH_HIKE", mkList("下山", "Finish hike", "등산 종료", "登山结束", "登山結束", "final montanhismo"));
        langDic.put("CONFIRM", mkList("確認", "Confirm", "확인", "确认", "確認", "confirme"));
        // START_HIKE is put again later with identical strings, so the later put replaces the
        // array without changing its content.
        langDic.put("START_HIKE", mkList("登山スタート", "Start Hike", "등산 출발", "开始登山", "開始登山", "Início do montanhismo"));
        langDic.put("NO_HIKING_NOTIFICATION", mkList("提出中の登山計画はありません", "No hiking notification.", "제출 중인 등산신고서는 없습니다", "现在没有已提交的登山申请表", "現在沒有任何已提交的登山計畫書", "Não há notificação de montanhismo entregue."));
        // Every slot is split into two lines by \n; in the English slot a space follows the break,
        // so the second English line starts with a space.
        langDic.put("MAP_START", mkList("マップ\nスタート", "Map\n Start", "지도\n시작", "地图\n启动", "地圖\n啟動", "Mapa\ninício"));
        langDic.put("HIKE_PLAN", mkList("登山計画", "Hike plan", "등산 계획", "登山计划", "登山計劃", "plano de montanhismo"));
        langDic.put("MY_PAGE", mkList("マイページ", "My page", "마이페이지", "我的页面", "個人主頁", "Minha página"));
        // The two Chinese slots have no line break while the other four do, so this label takes
        // one line or two depending on the language slot.
        langDic.put("COMPASS_WEBSITE", mkList("Compass\nウェブサイト", "Compass\nwebsite", "컴퍼스\nWeb사이트", "Compass网站", "Compass網站", "Site do\nCompass"));
        langDic.put("CONTENT", mkList("コンテンツ", "Content", "콘텐츠", "内容", "內容", "conteúdo"));
        langDic.put("MAP_AND_START", mkList("マップ&スタート", "Map&Start", "지도&시작", "地图&启动", "地圖&啟動", "Mapa&início"));
        langDic.put("FIND_MOUNTAINS", mkList("山を探す", "Find mountains", "산을 찾는다", "查找山", "查找山", "encontrar montanha"));
        // Second put of MOUNTAIN_NAME with the same strings; the map still holds one entry for the
        // key.
        langDic.put("MOUNTAIN_NAME", mkList("山名", "Mountain name", "산의 명칭", "山名", "山名", "O nome da montanha"));
        // PREFECTURES is put again later with identical strings, so the later put has no visible
        // effect on content.
        langDic.put("PREFECTURES", mkList("都道府県", "Prefectures", "도도부 현", "都道府县", "都道府縣", "Prefeituras"));
        langDic.put("FIND_FAMOUS_PEAKS", mkList("名山を探す", "Find Famous peaks", "명봉 찾기", "查找名峰", "查找名峰", "Encontrar o nome Peaks"));
        // A key may start with a digit, since keys are plain strings rather than Java identifiers;
        // lookups pass the same text, digits included.
        langDic.put("100_FAMOUS_PEAKS", mkList("100名山", "100 Famous peaks", "100명봉", "100名峰", "100名峰", "100 nome Peaks"));
        langDic.put("200_FAMOUS_PEAKS", mkList("200名山", "200 Famous peaks", "200명봉", "200名峰", "200名峰", "200 nome Peaks"));
        langDic.put("300_FAMOUS_PEAKS", mkList("300名山", "300 Famous peaks", "300명봉", "300名峰", "300名峰", "300 nome Peaks"));
        // ELEVATION is put again later with a different Korean slot and different Chinese slots;
        // the later array replaces this one, so these three strings here are never what the map
        // returns.
        langDic.put("ELEVATION", mkList("標高", "elevation", "해발 고도", "标高", "標高", "elevação"));
        langDic.put("START_HIKE", mkList("登山スタート", "Start Hike", "등산 출발", "开始登山", "開始登山", "Início do montanhismo"));
        langDic.put("SWITCH_MAP", mkList("地図の切替", "Switch map", "지도의 전환", "地图的切换", "地圖的切換", "Troca de mapa"));
        langDic.put("HERE", mkList("ここ（現在地）", "Here", "여기", "这里", "這裡", "aqui"));
        // The wave dash marks where a value goes and is part of the text, not a {{n}} marker. Its
        // place varies: leading in Japanese, Korean and Chinese, trailing in English and
        // Portuguese, and the Korean slot uses an ASCII tilde where the others use a full-width
        // one.
        langDic.put("LESS_THAN", mkList("～未満", "Less than～", "~ 미만", "～（不含）以下", "～（不含）以下", "menos de～"));
        langDic.put("OVER", mkList("～以上", "Over～", "~ 이상", "～以上", "～以上", "～ou mais"));
        langDic.put("NO_CORRESPONDING_DATA", mkList("該当データがありません", "no corresponding data", "해당 데이터가 없습니다", "有没有相应的数据", "有沒有相應的數據", "Não há dados correspondentes"));
        // MT_FUJI_AROUND_MAP is put again later with identical strings, so the last put keeps the
        // same content.
        langDic.put("MT_FUJI_AROUND_MAP", mkList("富士山周辺地図", "Mt. Fuji around map", "후지산 주변 지도", "富士山周围的地图", "富士山周圍的地圖", "Mapa dos arredores do monte Fuji"));
        // ONLINE_ALL_OVER_JAPAN_MAP is put again later with identical strings.
        langDic.put("ONLINE_ALL_OVER_JAPAN_MAP", mkList("Web版全国地図", "Online All over Japan Map", "Web판 전국 지도", "Web版全国地图", "Web版全國地圖", "Mapa do país inteiro versão para web"));
        langDic.put("ALL_OVER_JAPAN", mkList("全国", "All over Japan", "전국", "全国", "全國", "País todo"));
        langDic.put("ONLINE_REQUIRED", mkList("通信圏外では表示されません", "Online Required", "통화권 밖에서는 표시되지 않습니다", "在通信圈外的话，没有显示", "收訊圈外區則無法顯示", "Fora da área de alcance não será exibida"));
        // Separate from THE_MAP_DATA_HAS_BEEN_UPDATED2 and from the variant whose key ends in a
        // question mark; each key holds its own array, so editing one leaves the others as they
        // are.
        langDic.put("THE_MAP_DATA_HAS_BEEN_UPDATED", mkList("地図データが更新されています。ダウンロードしますか？", "The map data has been updated. Do you download it?", "지도 데이터 업데이트가 있습니다. 다운로드하겠습니까?", "地图正在更新。需要下载吗？", "正在更新地圖。是否下載？", "Os dados do mapa foram atualizados. Fazer o download?"));
        langDic.put("THE_MAP_DATA_HAS_BEEN_UPDATED2", mkList("地図データが更新されています。ダウンロードします。", "The map data has been updated. Download.", "지도 데이터 업데이트가 있습니다. 다운로드하십시오.", "地图正在更新。下载。", "正在更新地圖。下載。", "Os dados do mapa foram atualizados. Download."));
        // Two markers, {{1}} and {{2}}. Most slots put {{1}} first, but the Portuguese slot has
        // {{2}} before {{1}}, so filling must go by marker text, not by order of appearance. With
        // {{1}} as area and {{2}} as 35, the English slot would read 'Download  area map data
        // (35MB).' followed by a break, keeping the two spaces stored after 'Download'.
        langDic.put("DOWNLOAD_MAP_DATA_IS_IT_OK", mkList("{{1}}のマップデータ({{2}}MB)をダウンロードします。\nよろしいですか？", "Download  {{1}} map data ({{2}}MB).\nIs it OK?", "{{1}}의 지도 데이터({{2}}MB)를 다운로드하겠습니까?", "{{1}}的地图({{2}}MB)将会被下载。你确定你想要吗？", "您確定{{1}}下載地圖({{2}}MB)？", "Será feito o download dos dados ({{2}}MB) do mapa de {{1}}.\nConfirma?"));
        // The key contains a hyphen and the Portuguese slot starts with a space; both are stored
        // as written, and any code that compares or centres these texts sees the space unless it
        // trims.
        langDic.put("WI-FI_ENVIRONMENT_RECOMMENDED", mkList("Wi-Fi環境を推奨", "Wi-Fi environment recommended", "Wi-Fi환경 권장", "推荐使用Wi-Fi环境下载", "推薦使用Wi-Fi環境", " Recomenda-se o ambiente Wi-Fi"));
        langDic.put("GENERATING_MAP", mkList("地図生成中…", "Generating map.", "지도 표시 중.", "地图生成中。", "正在製成地圖。", "Mapa em elaboração."));
        langDic.put("IT_TAKES_TIME", mkList("時間を要します。", "It takes time.", "잠시만 기다려 주세요.", "需要时间。", "需花費一些時間。", " Levará um tempo."));
        langDic.put("OTHER_OPERATIONS_CAN_BE_PERFORMED", mkList("他の操作を行えます。", "Other operations can be performed.", "다른 조작은 할 수 있습니다.", "可以进行其他操作。", "可進行其他操作。", "Outras operações poderão ser efetuadas."));
        // ICON is put again later with 'Icon', 'Ícone' and a different Traditional Chinese string;
        // that later array replaces this one, so these casings are not what the map keeps.
        langDic.put("ICON", mkList("アイコン", "icon", "아이콘", "图标", "圖標", "ícone"));
        langDic.put("WEATHER", mkList("天気", "Weather", "날씨", "天气", "天氣", "Tempo"));
        // The key contains a comma, which is legal in a string key. HALEX_USER_INFO later holds
        // the same six strings as a separate array, so editing this entry does not change that
        // one.
        langDic.put("IN_ORDER_TO_DISPLAY_THE_WEATHER,_YOU_NEED_A_TERUBOZU_REGISTRATION", mkList("天気を表示するためには、てるぼうず地点気象予報の登録が必要です。", "In order to display the weather, you need a TERUBOZU registration.", "날씨의 표시에는 데루보우즈 지점 일기 예보의 등록이 필요합니다.", "注册晴天小子地点天气预报，才可以显示天气。", "如需要顯示天氣狀況，請先登入晴天娃娃地點氣象預報。", "Para exibir o tempo, é necessário o registro do TERUBOUZU, previsão do tempo no ponto."));
        // Both Chinese slots and the Portuguese slot start with a space, stored as part of the
        // text.
        langDic.put("WEATHER_AFTER_1_HOUR", mkList("1時間後の天気", "Weather after 1 hour", "1시간 후의 날씨", " 1个小时后的天气", " 1個小時後的天氣", " O tempo após 1 hora"));
        langDic.put("POINT_WEATHER_FORECAST_TERUBOUZU", mkList("てるぼうず地点気象予報", "Point weather forecast TERUBOUZU", "데루보우즈 지점 일기 예보", "晴天小子地点的天气预报", "晴天娃娃的地點氣象預報", "TERUBOUZU, previsão do tempo no ponto"));
        langDic.put("DOWNLOAD_FREE_AREA_MAP", mkList("1/25000版山岳地図（無料）", "Download Free Area Map", "1/25000축척 산악 지도(무료)", "1/25000版山岳地图（免费）", "1/25000版山岳地圖（免費）", "Mapa das montanhas versão 1:25000 (gratuito)"));
        langDic.put("THE_AMOUNT_OF_DATA_IS_LARGE_ITS_BETTER_TO_DOWNLOAD_ON_WI-FI", mkList("データ量が大きいためWi-Fi環境でのダウンロードをお勧めします。", "The amount of data is large. It's better to download on Wi-Fi", "데이터량이 크기 때문에 Wi-Fi네트워크와 연결된 상태로 다운로드 하십시오.", "因为数据量很大，所以推荐你在Wi-Fi环境下下载。", "由於檔案很大，建議您於Wi-Fi環境下載。", " Devido ao grande volume de dados recomendamos que faça o download em ambiente Wi-Fi."));
        langDic.put("THIS_MAP_IS_A_COPY_OF_TOPOGRAPHIC_MAP_25000", mkList("この地図は、国土地理院長の承認を得て、同院発行の電子地形図25000を複製したものである。(承認番号 平27情複、第222号)", "This map is a copy of topographic map 25000 with the approval of the Geographical Survey Institute Director.(Approval number Hei 27 Jofuku, No. 222)", "이 지도는 국토 지리원장의 승인을 얻어 전자 지형도 25000을 복제한 것이다.(승인 번호 헤이27정복 제222호)", "这张地图已得到国土地理院长的批准，而且这张地图复制了同院发行的电子地形图25000。（承认号码 平27情复，第222号）", "本地圖為，經由國土地理院長授權，合法複製的國土地理院所發行的電子地形圖25000。（授權號碼 平27情複，第222號）", "Este mapa é uma cópia do mapa geográfico eletrônico 25000 feita sob aprovação do diretor da Geospatial Information Authority of Japan, publicado pelo mesmo. (Número da aprovação Ano 27 Cópia da informação Nº 222)"));
        langDic.put("DOWNLOADED", mkList("DL済", "downloaded", "다운로드 완료", "DL完了", "下載完畢", "Download finalizado"));
        langDic.put("UPDATED", mkList("更新あり", "updated", "업데이트 있음", "有更新", "已更新", "há atualização"));
        langDic.put("YOUR_CURRENT_LOCATION_IS_OUT_OF_RANGE_OF_THE_MAP", mkList("現在地は地図の範囲外です", "Your current location is out of range of the map.", "현재 위치는 지도 범위 밖입니다.", "现在所在地是地图范围以外。", "您的現在所在地已超過地圖的範圍。", "A localização atual está fora do mapa."));
        langDic.put("WATCH_WHEN_YOU_LOGIN", mkList("てるぼうず天気はログインすると見れるよ！", "Watch when you login!", "데루보우즈 날씨는 로그인 후 볼 수 있어요!", "您登录就可以看晴天小子的天气", "只需登入就可以看晴天娃娃天氣", "O tempo do TERUBOUZU pode ser visto pelo login!"));
        langDic.put("MAKE_SURE_HOW_TO_USE_TERUBOZU", mkList("てるぼうずの利用方法を確認してね", "Make sure how to use TERUBOZU.", "데루보우즈 이용 방법을 확인하세요!", "请确认晴天小子利用方法！", "請確認晴天娃娃使用方法！", "Verifique o modo de utilizar o TERUBOUZU!"));
        // The Japanese slot matches ALL_OVER_JAPAN while the other slots differ; the two keys are
        // separate entries.
        langDic.put("ALL_OVER_JAPAN_MAP", mkList("全国", "All over Japan Map", "전국 지도", "全国地图", "全國地圖", "Mapa do país inteiro versão para"));
        // Second put of ONLINE_ALL_OVER_JAPAN_MAP with the same strings, so content is unchanged.
        langDic.put("ONLINE_ALL_OVER_JAPAN_MAP", mkList("Web版全国地図", "Online All over Japan Map", "Web판 전국 지도", "Web版全国地图", "Web版全國地圖", "Mapa do país inteiro versão para web"));
        langDic.put("ALL_OVER_JAPAN_ONLINE_REQUIRED", mkList("全国（※通信圏外では表示されません）", "All over Japan (※Online Required)", "전국(※통화권 밖에서는 표시되지 않습니다)", "全国（＊在通信圈外的话，没有显示）", "全國（※收訊圈外區則無法顯示）", "País todo (* Fora da área de alcance não será exibida)"));
        // Last put of ICON; its strings are the ones the map keeps for that key.
        langDic.put("ICON", mkList("アイコン", "Icon", "아이콘", "图标", "圖示", "Ícone"));
        langDic.put("VIEW_THE_USE_CONFIRMATION", mkList("利用確認をみる", "View the use confirmation.", "이용 확인 보기", "看利用确认", "看利用確認", "Ver a verificação de uso"));
        // The key ends in a question mark, so lookups must include it. Japanese and Simplified
        // Chinese slots use \n while the others use one line.
        langDic.put("SUSPENDS_HIKING_IS_IT_OK?", mkList("登山を中断します。\nよろしいですか？", "Suspends hiking.\nIs it OK?", "등산을 일시 중단합니까?", "中断登山。\n可以吗?", "您確定要暫時中斷登山？", "O montanhismo será interrompido.\nConfirma?"));
        langDic.put("SEND_THE_HIKE_FINISHED_IS_IT_OK", mkList("下山通知を送ります。\nよろしいですか？", "Send the Hike finished.\nIs it OK.", "종료 통지를 전송합니까?", "发送结束通知。\n可以吗？", "您確定發送結束通知嗎？", "Será emitida a notificação da finalização.\nConfirma?"));
        langDic.put("START_HIKE_AFTER_HIKE_YOU_TAP_HIKE_FINISHED", mkList("登山スタート。\n登山終了後は「下山通知」をお願いします", "Start Hike.\nAfter Hike, you tap \"Hike finished\".", "등산 출발.\n등산 종료시 \"종료통지\" 하세요.", "开始登山。\n结束登山后，请提交「结束通知」。", "開始登山。\n結束登山後，請提交「結束通知」。", "Iniciar alpinismo.\nApós finalizar, solicitamos enviar a \"Notificação da finalização\"."));
        // Differs from THE_MAP_DATA_HAS_BEEN_UPDATED by the question mark in the key and by a line
        // break and wording in the Japanese slot; the other five slots match that entry.
        langDic.put("THE_MAP_DATA_HAS_BEEN_UPDATED_DO_YOU_DOWNLOAD_IT?", mkList("マップデータが更新されています。\nダウンロードしますか？", "The map data has been updated. Do you download it?", "지도 데이터 업데이트가 있습니다. 다운로드하겠습니까?", "地图正在更新。需要下载吗？", "正在更新地圖。是否下載？", "Os dados do mapa foram atualizados. Fazer o download?"));
        // Differs from DOWNLOAD_MAP_DATA_IS_IT_OK only by the trailing question mark in the key,
        // and its texts carry no {{1}} or {{2}} markers.
        langDic.put("DOWNLOAD_MAP_DATA_IS_IT_OK?", mkList("マップデータをダウンロードします。\nよろしいですか？", "Download map data.\nIs it OK?", "지도 데이터 를 다운로드하겠습니까?", "地图 将会被下载。你确定你想要吗？", "您確定 下載地圖？", "Será feito o download dos dados do mapa de.\n Confirmar?"));
        langDic.put("CURRENT_LOCATION", mkList("現在地", "Current location", "현재 위치", "现在所在地", "現在所在地", "Localização atual"));
        // Second put of MT_FUJI_AROUND_MAP with identical strings.
        langDic.put("MT_FUJI_AROUND_MAP", mkList("富士山周辺地図", "Mt. Fuji around map", "후지산 주변 지도", "富士山周围的地图", "富士山周圍的地圖", "Mapa dos arredores do monte Fuji"));
        langDic.put("THUNDER", mkList("雷", "Thunder", "천둥", "雷", "雷", "Trovão"));
        langDic.put("RAIN", mkList("雨", "Rain", "비", "雨", "雨", "Chuva"));
        // TO_RESUME_THE_ROUTE_RECORD is put again later where the Japanese slot lacks the closing
        // full stop; that later put wins, so the stored Japanese text has no final full stop.
        langDic.put("TO_RESUME_THE_ROUTE_RECORD", mkList("ルート記録を再開します。", "To resume the route record.", "루트 기록 재개", "再次开始记录路线。", "再次啟動路線記錄", "Reiniciar o registro da rota."));
        langDic.put("HALEX_USER_INFO", mkList("天気を表示するためには、てるぼうず地点気象予報の登録が必要です。", "In order to display the weather, you need a TERUBOZU registration.", "날씨의 표시에는 데루보우즈 지점 일기 예보의 등록이 필요합니다.", "注册晴天小子地点天气预报，才可以显示天气。", "如需要顯示天氣狀況，請先登入晴天娃娃地點氣象預報。", "Para exibir o tempo, é necessário o registro do TERUBOUZU, previsão do tempo no ponto."));
        langDic.put("WALKING_TIME_TOTAL", mkList("歩行時間\n（延べ）", "Walking time\n(total)", "보행 시간\n(연)", "步行时间\n（总）", "步行時間\n（總）", "O tempo de caminhada\n(total)"));
        langDic.put("WALKING_TIME_EXCEPT_BREAKS", mkList("歩行時間（除く休憩）", "Walking time (except breaks)", "보행 시간 (제외 휴식)", "步行时间（除休息）", "步行時間（除休息）", "O tempo de caminhada (ruptura excepto)"));
        // Last put of ELEVATION; its Korean and Chinese strings replace the earlier ones.
        langDic.put("ELEVATION", mkList("標高", "elevation", "고도", "海拔", "海拔", "elevação"));
        // {{1}} leads in most slots but trails in the English slot, so a filler that prepends a
        // value instead of replacing the marker would give wrong English text.
        langDic.put("UP_TO_THE_NEXT_PLANNED_POINT", mkList("{{1}}の経由地まで", "Until way point in {{1}}", "{{1}}의 경유지까지", "{{1}}直到中途停留", "{{1}}直到中途停留", "{{1}} até a paragem de"));
        langDic.put("THE_BREAK", mkList("休憩する（GPSオフ）", "The break(GPS off)", "휴식(GPS 끄기)", "休息(GPS关闭)", "休息(GPS關閉)", "Fazer pausa(GPS off)"));
        langDic.put("THE_BREAK_SUSPENDS_LOG_WITH_THE_GPS", mkList("GPSログを中断し、バッテリーを節約します", "Suspends GPS log and saves battery", "GPS 로그를 중단하고 배터리를 절약합니다", "中断GPS的记录，以节省电池", "中斷GPS的記錄，以節省電池", "Interromper o registo de GPS, para economizar bateria"));
        langDic.put("START_AGAIN", mkList("歩行を再開", "Resume hiking", "보행을 재개", "继续行走", "繼續行走", "andando Resume"));
        // The key ends in a question mark; the non-Japanese slots end with a full-width question
        // mark, not an ASCII one.
        langDic.put("RESUME_HIKING?", mkList("歩行を再開しますか？", "Resume hiking？", "보행을 재개？", "继续行走？", "繼續行走？", "andando Resume？"));
        langDic.put("GPS_ROUTE", mkList("あしあと", "GPS route", "발자국", "GPS脚印", "GPS足跡", "Rota GPS"));
        langDic.put("HERE_NOW", mkList("いまここ", "Here now", "지금 여기", "现在这里", "現在這裡", "Aqui agora"));
        langDic.put("RAIN_THUNDER", mkList("雨雲・雷", "Rain / Thunder", "비구름 · 번개", "雨云，闪电", "雨雲，閃電", "Chuva, trovão"));
        langDic.put("REGULATION_ATTENTION", mkList("規制・注意", "Regulation / attention", "규제주의", "监管和关注", "監管和關注", "Regulamentar e atenção"));
        langDic.put("PLAN_CHANGE", mkList("計画変更", "Plan change", "계획 변경", "计划变更", "計劃變更", "plano de Mudança"));
        langDic.put("EMERGENCY_CALL", mkList("緊急通報", "Emergency call", "긴급 통보", "急诊", "急診", "emergência"));
        langDic.put("HIKE_FINISHED", mkList("下山通知", "Hike finished", "종료통지", "结束通知", "結束通知", "Notificação da finalização"));
        langDic.put("SEND_HIKE_FINISHED", mkList("下山通知を送ります", "Send Hike finished", "종료 통지를 보냅니다", "它发送一个结束通知", "它發送一個結束通知", "Enviar a Notificação da finalização"));
        langDic.put("HIKE_ENDED", mkList("登山を終了しました", "Hike ended", "등산을 종료했습니다", "退出登山", "退出登山", "Escalada Exit"));
        // Last put of TO_RESUME_THE_ROUTE_RECORD; its Japanese slot, without the closing full
        // stop, is the stored one.
        langDic.put("TO_RESUME_THE_ROUTE_RECORD", mkList("ルート記録を再開します", "To resume the route record.", "루트 기록 재개", "再次开始记录路线。", "再次啟動路線記錄", "Reiniciar o registro da rota."));
        langDic.put("START", mkList("スタート", "start", "시작", "启动", "啟動", "começo"));
        langDic.put("GOAL", mkList("ゴール", "Goal", "종료 지점", "终点", "終點", "Gol"));
        langDic.put("TERUBOZU", mkList("てるぼうず", "TERUBOZU", "데루보우즈", "晴天小子", "晴天娃娃", "TERUBOUZU"));
        langDic.put("HIKING_CERTIFICATION", mkList("登山届証明", "Hiking Certification", "등산신고서 증명", "登山申请证明表", "登山計畫書證明", "Certificado da notificação de montanhismo"));
        langDic.put("COMPASS_MAGAZINE", mkList("コンパスマガジン", "Compass Magazine", "컴퍼스 매거진", "指南针网站杂志", "Compass網誌", "Compass Magazine"));
        langDic.put("GPS_ROUTE_HISTORY", mkList("過去のあしあと", "GPS Route History", "과거의 발자국", "过去脚印", "過去足跡紀錄", "Rastros do passado"));
        langDic.put("SETTING", mkList("設定", "Setting", "설정", "设定", "設定", "Configuração"));
        langDic.put("LANGUAGE", mkList("言語", "Language", "언어", "语言", "語言", "Língua"));
        langDic.put("OTHER", mkList("その他", "Other", "기타", "其他", "其他", "Outros"));
        langDic.put("ALERT_LOG", mkList("緊急通報履歴", "Alert log", "긴급 통보 이력", "紧急呼叫历史记录", "緊急呼叫歷史記錄", "Histórico do comunicado de emergência"));
        // All six slots hold the same text; mkList has no shorter form, so the value must still be
        // given six times to keep the array length at six.
        langDic.put("MYSOS", mkList("MySOS", "MySOS", "MySOS", "MySOS", "MySOS", "MySOS"));
        langDic.put("LOGOUT", mkList("ログアウト", "Logout", "로그아웃", "退出登录", "登出", "Logout"));
        langDic.put("SET_THIS_PLACE", mkList("この地点を設定して下さい", "Set this place", "이 장소를 설정하세요.", "请设定这个地点。", "請設定選擇的地點。", "Configure este ponto."));
        langDic.put("PLACE_NAME", mkList("地点名", "place name", "장소 명칭", "地点名字", "地點名", "Nome do ponto"));
        langDic.put("DATE_AND_TIME", mkList("日時", "date and time", "일시", "日期", "日期", "Data e horário"));
        langDic.put("TYPE", mkList("種別", "Type", "종류", "种别", "種別", "Modalidade"));
        langDic.put("START_PLACE", mkList("出発地", "Start place", "출발지", "出发点", "出發地", "Ponto de partida"));
        langDic.put("DESTINATION", mkList("行き先", "Destination", "목적지", "目的地", "目的地", "Ponto de destino"));
        langDic.put("FINISH_PLACE", mkList("終了地", "Finish place", "종료지", "结束地点", "結束地點", "Ponto final"));
        langDic.put("APPLICANT", mkList("提出者", "Applicant", "제출자", "申请人", "提出者", "submissor"));
        langDic.put("MOUNTAIN_NAME_DESTINATION", mkList("山名（目的地）", "Mountain name（Destination）", "산의 명칭(목적지)", "山名（目的地）", "山名（目的地）", "Nome da montanha (destino)"));
        langDic.put("NAME", mkList("氏名", "Name", "성명", "姓名", "姓名", "Nome completo"));
        langDic.put("NAME_ALPHABET", mkList("氏名(カナ)", "Name（alphabet）", "성명(영문)", "姓名（字母）", "姓名（羅馬拼音）", "Nome completo (em letra alfabética)"));
        langDic.put("LAST_NAME_ALPHABET", mkList("姓(カナ)", "Last name（alphabet）", "성(영문)", "姓（字母）", "姓（羅馬拼音）", "Sobrenome (em letra alfabética)"));
        langDic.put("FIRST_NAME_ALPHABET", mkList("名(カナ)", "First name（alphabet）", "이름(영문)", "名（字母）", "名（羅馬拼音）", "Nome (em letra alfabética)"));
        langDic.put("LAST_NAME", mkList("姓", "Last name", "성", "姓", "姓", "Sobrenome"));
        langDic.put("FIRST_NAME", mkList("名", "First name", "이름", "名", "名", "Nome"));
        langDic.put("SEX", mkList("性別", "sex", "성별", "性别", "性別", "Sexo"));
        langDic.put("MALES", mkList("男性", "Males", "남성", "男性", "男性", "Machos"));
        langDic.put("FEMALES", mkList("女性", "Females", "여성", "女性", "女性", "Fêmeas"));
        langDic.put("BIRTHDAY", mkList("生年月日", "Birthday", "생년월일", "出生日期", "出生日期", "data de nascimento"));
        langDic.put("ADDRESS", mkList("住所", "address", "주소", "地址", "地址", "endereço"));
        // Second put of PREFECTURES with the same strings.
        langDic.put("PREFECTURES", mkList("都道府県", "Prefectures", "도도부 현", "都道府县", "都道府縣", "Prefeituras"));
        langDic.put("MUNICIPALITY", mkList("市区町村", "Municipality", "도시", "城市", "城市", "cidade"));
        langDic.put("PHONE_NUMBER", mkList("電話番号", "Phone number", "전화 번호", "电话号码", "電話號碼", "Número de telefone"));
        langDic.put("E-MAIL_ADDRESS", mkList("メールアドレス", "E-mail address", "E 메일 주소", "E-mail地址", "E-mail地址", "E-mail"));
        langDic.put("MOBILE_PHONE_NUMBER", mkList("携帯電話番号", "Mobile phone number", "핸드폰 번호", "手机号码", "手機號碼", "Número do telefone celular"));
        langDic.put("MOBILE_PHONE_EMAIL_ADDRESS", mkList("携帯メールアドレス", "Mobile phone Email address", "핸드폰 이메일 주소", "手机邮箱地址", "手機電子信箱", "Endereço de e-mail do celular"));
        langDic.put("COMPANIONS", mkList("同行者", "Companions", "동행자", "同行者", "同行者", "companheiros"));
        langDic.put("COMPANIONS_NON-SUBMITTER", mkList("同行者（提出者以外）", "Companions(Non-submitter)", "동행자(제출자 이외)", "同行者（提交申请表的人之外）", "同行者（提交者以外）", "companheiros (Pessoa além do notificante)"));
        langDic.put("REQUIRED_ITEM", mkList("必須項目", "Required item", "필수 항목입니다", "必须输入的项目", "必填項目", "É item obrigatório"));
        langDic.put("ADD", mkList("追加", "Add", "추가", "追加", "追加", "adição"));
        langDic.put("EMERGENCY_CONTACT_NUMBER", mkList("緊急連絡先", "Emergency contact number", "긴급 연락처", "紧急联络方式", "緊急聯絡方式", "Contato de emergência"));
        // Only the Korean slot ends with a trailing \n, and the Portuguese slot starts with a
        // space; both are stored literally.
        langDic.put("HIKING_NOTIFICATION_SHARED_WITH_THE_COMPANIONS_BY_E-MAIL", mkList("同行者とメールで登山届が共有されます", "Hiking notification shared with the Companions by e-mail", "동행자와 이메일로 등산신고서 가 공유됩니다\n", "登山申请表将与同行者和电子邮件共享", "登山計畫將與同行者和電子郵件共享", " A notificação de alpinismo será compartilhada com companheiros de viagem e e-mail"));
        langDic.put("YOU_CAN_ALSO_FILL_IN_EMERGENCY_CONTACT_OF_HIKING_COMPANIONS", mkList("同行者の緊急連絡先も入力できます", "You can also fill in emergency contact of hiking companions", "동행자의 긴급 연락처도 입력할 수 있습니다", "可以输入同行者的紧急联络人", "也可以輸入同行者的緊急連絡方式", " O contato de emergência do acompanhante também poderá ser inserido."));
        langDic.put("NOTE", mkList("備考", "Note", "비고", "备考", "備考", "Referência"));
        langDic.put("NO_INPUT", mkList("入力されていません", "No input", "입력 없음", "无输入", "無輸入", "Sem entrada"));
        langDic.put("HIKING_INFORMATION", mkList("登山情報", "Hiking information", "등산 정보", "登山信息", "登山訊息", "Informações sobre montanhismo"));
        // Last put of PURPOSE; slot 5 ends up as 'Finalidade'.
        langDic.put("PURPOSE", mkList("目的", "Purpose", "목적", "目的", "目的", "Finalidade"));
        langDic.put("DEP", mkList("発", "dep.", "출발", "出发", "出發", "Partida"));
        langDic.put("ARR", mkList("着", "arr.", "도착", "到", "抵達", "Chegada"));
        langDic.put("LAT", mkList("緯度", "Lat", "위도", "纬度", "緯度", "Latitude"));
        langDic.put("LONG", mkList("経度", "Long", "경도", "经度", "經度", "longitude"));
        langDic.put("NUMBER_OF_PEOPLE", mkList("人数", "Number of people", "인원", "人数", "人數", "Número de pessoas"));
        langDic.put("NATIONALITY", mkList("国籍", "Nationality", "국적", "国籍", "國籍", "Nacionalidade"));
        langDic.put("A_PLACE_OF_RESIDENCE_IN_JAPAN_OR_ACCOMMODATION", mkList("日本での居住地または滞在先", "A place of residence in Japan or accommodation", "일본내 거주지 또는 체재지", "在日本的地址或留宿的酒店", "在日本的地址或住宿飯店", "Local de residência ou estadia no Japão"));
        langDic.put("PASSPORT_NUMBER", mkList("パスポートナンバー", "Passport number", "여권번호", "护照号码", "護照號碼", "Número do passaporte"));
        langDic.put("AREA_WHERE_CRATERS_COULD_APPEAR_IN_THE_EVENT_OF_AN_ERUPTION", mkList("富士山噴火時に火口ができる可能性のある範囲", "Area where craters could appear in the event of an eruption.", "후지산 분화시에 분화구가 생길 가능성이 있는 범위", "富士山喷火的时候，有可能出现火口的范围", "萬一富士山發生火山爆發，預測的火山口範圍", "Âmbito da possibilidade de formação de cratera quando da erupção do Monte Fuji"));
        langDic.put("CONTACT", mkList("連絡先", "Contact", "연락처", "联系地址", "聯繫地址", "Contato"));
        langDic.put("CHECK_THE_APPLICATION", mkList("提出済を確認", "Confirm submitted", "제출 완료를 확인", "确认是否提交", "確認提交", "Verificar o entregue"));
        langDic.put("APPLY_CANCEL", mkList("計画取り下げ", "Withdrawal of the hiking plan", "계획 취소", "取消计划", "取消計畫", "Cancelar o plano"));
        langDic.put("ASK_CANCEL_THE_DAY_EXCURSION", mkList("計画を取り下げます。\nよろしいですか。", "withdraw hiking plan\nIs it OK.", "계획을 취소합니까?", "取消计划。\n可以吗？", "您確定取消計畫書嗎？", "O plano será cancelado.\nConfirma?"));
        langDic.put("GPS_ROUTE_RECORD_SETTING", mkList("ルート記録設定", "GPS route record setting", "루트 기록 설정", "设定路线记录", "設定路線記錄", "Configuração do registro da rota"));
        langDic.put("INTERVAL", mkList("記録間隔", "Interval", "기록 간격", "记录间隔", "記錄間隔", "Intervalo do registro"));
        langDic.put("SEC", mkList("秒", "sec", "초", "秒", "秒", "Segundo"));
        langDic.put("MIN", mkList("分", "min", "분", "分钟", "分鐘", "minuto"));
        langDic.put("H", mkList("時", "h", "시", "小时", "小時", "hora"));
        langDic.put("BATTERY_SETTINGS", mkList("バッテリー制限", "Battery settings", "배터리 제한", "电池极限", "電池限制", "Limitação da bateria"));
        langDic.put("BATTERY_LIMIT", mkList("バッテリー制限設定", "Battery limit", "배터리 제한 설정", "设定电池限制", "設定電池限制", "Configuração da limitação da bateria"));
        langDic.put("REMAINING_BATTERY", mkList("バッテリー残量", "Remaining battery", "배터리 잔량", "剩余电池容量", "電池殘量", "Carga restante da bateria"));
        langDic.put("WHEN_THE_BATTERY_LEVEL_DROPS", mkList("バッテリー残量が設定値より低下すると、ルート記録を自動的に終了し、バッテリー消費を節約します。", "When the battery level drops below the set value, the route record is automatically terminated, and the battery consumption is saved", "배터리 잔량이 설정값 이하가 되면 루트 기록을 자동 종료하여 배터리를 절약합니다.", "如果电池降到低于设定值时，自动退出路线记录，以节省电池的消耗。", "如電池殘量低於設定值時，將自動退出路線記錄，以節省電池的消耗。", "Caso a carga restante da bateria baixe mais que o valor configurado, o registro da rota será automaticamente desligado, economizando o consumo da bateria."));
        // Every slot except the Japanese one starts with a reference mark (※ or *), so a leading
        // marker cannot be assumed for all languages.
        langDic.put("ROUTE_RECORDING_MAY_BE_TERMINATED_EARLIER", mkList("端末の省電力設定や他の省電力アプリの設定によっては、設定した値よりも早くルート記録が終了する場合があります。", "※Route recording may be terminated earlier than the set value depending on the power saving setting of the device or other power saving application settings.", "※단말기의 배터리 제한 설정 또는 절약 앱에 의하여 설정값보다 빨리 루트 기록이 종료되는 경우가 있습니다.", "※由于不同的省电设定和其他节电应用程序设定，有时候比原来的设定值更快结束路线记录。", "※不同機種的省電模式設定或是省電APP設定不盡相同，所以也可能發生比設定值還要早結束路線紀錄的情形。", "* Segundo a configuração da economia de energia do dispositivo ou da configuração de outros aplicativos de economia de energia, o registro da rota poderá ser desligada antes do valor configurado."));
        langDic.put("DISPLAY_SETTING", mkList("表示設定", "Display setting", "표시 설정", "显示设定", "顯示設定", "Configuração de exibição"));
        langDic.put("LATITUDE_LONGITUDE", mkList("緯度経度", "Latitude / Longitude", "위도 경도 표시", "纬度经度显示", "顯示緯度經度", "Exibir latitude e longitude"));
        langDic.put("GPS_ACCURACY", mkList("位置精度", "GPS accuracy", "위치 정확도 표시", "位置精度显示", "顯示位置精度", "Exibir precisão da localização"));
        langDic.put("ALTITUDE", mkList("標高表示", "Altitude", "해발 고도 표시", "标高显示", "顯示標高", "Exibir altitude"));
        langDic.put("NOTE_APP_USE", mkList("アプリ利用の注意", "Note app use", "앱 이용상의 주의", "注意使用应用程序", "APP使用注意事項", "Cuidados na utilização do aplicativo"));
        langDic.put("TERMS_OF_SERVICE", mkList("利用規約", "Terms of service", "이용약관", "使用条款", "使用條款", "Termos de utilização"));
        langDic.put("HELP", mkList("ヘルプ", "Help", "도움말", "帮助", "求救", "Ajuda"));
        langDic.put("VERSION", mkList("バージョン", "Version", "버전", "版本", "版本", "Versão"));
        langDic.put("CHOOSE_LANGUAGE", mkList("使用言語をお選び下さい", "choose language.", "사용 언어를 선택", "请拣选语言。", "請選擇語言。", "Selecione a língua"));
        langDic.put("CHANGEABLE_FROM_SETTING", mkList("設定から変更できます", "Changeable from setting", "설정에서 변경 가능", "从设置更改允许", "從設置更改允許", "Mudança da configuração admitidos"));
        langDic.put("OPEN_IN_WEB_BROWSER", mkList("ウェブブラウザで開きます", "Open in web browser", "웹 브라우저에서 엽니 다", "这将在Web浏览器中打开", "這將在Web瀏覽器中打開", "Ele será aberto em um navegador da web"));
        langDic.put("IN_WALKING_LOG", mkList("歩行ログ中", "In walking log", "보행 로그 중", "行走日志", "行走日誌", "Andando log em"));
        langDic.put("WALK_LOG", mkList("歩行ログ", "Walk log", "보행 로그", "行走日志", "行走日誌", "log andando"));
        langDic.put("END_WALK_LOG", mkList("歩行ログを終了", "End walk log", "보행 로그를 종료", "退出行走日志", "退出行走日誌", "Log curta Exit"));
        // Every slot holds two lines split by \n, and the key ends in a question mark.
        langDic.put("START_WALKING_LOG?", mkList("歩行ログを開始しますか？\n登山届なし。あしあとの記録だけを行います", "Start walking log?\nrecord GPS route without hiking notification", "보행 로그를 시작하는?\n등산 신고없이. 발자국 기록 만합니다.", "要开始行走日志？\n登山申请表无。执行脚印GPS记录", "要開始行走日誌？\n登山計畫無。執行腳印GPS記錄", "Para iniciar um log curta?\nNotificação de montanhismo Nenhum. Faça o registro de pegadas GPS."));
        // Distinct from END_WALK_LOG because of the trailing underscore and question mark in the
        // key.
        langDic.put("END_WALK_LOG_?", mkList("歩行ログを終了します\nよろしいですか？", "End walk log？", "보행 로그를 종료？", "退出行走日志？", "退出行走日誌？", "Log curta Exit？"));
        // Second put of END_WALK_LOG with identical strings, so stored content does not change.
        langDic.put("END_WALK_LOG", mkList("歩行ログを終了", "End walk log", "보행 로그를 종료", "退出行走日志", "退出行走日誌", "Log curta Exit"));
        langDic.put("TAP_MAP_TO_SPECIFY", mkList("地図をタップで出発地、行き先、終了地を指定", "Tap map to specify start point, destination, finish point", "지도 탭에서 출발지, 목적지, 종료 위치를 지정", "点击地图以指定起点，目的地，终点", "點擊地圖以指定起點，目的地，終點", "Toque no mapa para especificar o ponto inicial, o destino, o ponto de chegada"));
        langDic.put("SELECTED_PLACE", mkList("選択地", "Selected place", "선택 지역", "选择地点", "選擇地點", "seleccione o local"));
        langDic.put("CAN_NOT_BE_GUIDED", mkList("ルートから逸脱しているためガイドできません", "Can not be guided because it departs from the route", "경로에서 이탈하고 있기 때문에 안내 할 수없는", "你不能引导从路线偏离", "你不能引導從路線偏離", "Não pode ser guiado porque se afasta da rota"));
        langDic.put("ROUTE_INFORMATION", mkList("経路情報", "Route information", "경로 정보", "路由信息", "路由信息", "informações de roteamento"));
        langDic.put("SIMPLE_PLAN_FORM_SUBMITTED", mkList("提出中の入山申請", "Simple plan form submitted", "제출중인 간단한 계획 양식", "在提交简单基础计划格式", "在提交簡單的計劃形式", "Forma simples plano enviado"));
        langDic.put("THERE_IS_NO_SUBMISSION_APPLICATION", mkList("提出中の申請はありません", "There is no submission application", "제출중인 신청은 없습니다", "有在提交申请没有", "有在提交申請沒有", "Não há nenhum aplicativo na apresentação"));
        langDic.put("DURING_A_BREAK", mkList("休憩中", "During a break", "휴식 중", "休息期间", "休息期間", "durante uma pausa"));
        langDic.put("START_HIKE_2", mkList("登山を始めます", "Start Hike", "등산 출발", "开始登山", "開始登山", "Início do montanhismo"));
        langDic.put("CURRENT_LOCATION_IS_HERE", mkList("現在地はここです", "Current location is here", "현재 위치는 여기입니다", "您现在的位置是在这里", "您現在的位置是在這裡", "A localização atual está aqui"));
        langDic.put("AT_THE_PEAK_OF_THE_MOUNTAIN", mkList("山頂にいます", "at the peak of the mountain", "산 정상에 있습니다", "您在峰会", "您在峰會", "Você está em cúpula"));
        langDic.put("HAVING_A_MEAL", mkList("食事してます", "having a meal", "식사하고 있습니다", "膳食是你", "膳食是你", "As refeições são-lhe"));
        langDic.put("GO_DOWN_THE_MOUNTAIN", mkList("下山を始めます", "go down the mountain", "산을 내려갑니다", "你下山", "你下山", "Você descer a montanha"));
        langDic.put("PLEASE_CONTACT_THE_POLICE", mkList("警察へ連絡して下さい", "Please contact the police", "경찰에 연락하십시오", "请联系警方", "請聯繫警方", "Entre em contato com a polícia"));
        langDic.put("SEND_THE_CURRENT_LOCATION", mkList("緊急連絡者へ現在地と定型文を送信します。", "Send the current location and fixed form to the emergency contact number", "긴급 연락처로 현재 위치와 상용구를 보냅니다", "请将您的当前位置和固定句紧急联络方式", "請將您的當前位置和固定句話緊急聯絡方式", "Envie sua localização atual ea sentença fixo para contato de emergência"));
        langDic.put("MAP_SELECTION", mkList("マップ選択", "Map selection", "맵 선택", "地图选择", "地圖選擇", "seleção de mapa"));
        langDic.put("DELETED", mkList("削除しました", "deleted", "삭제 된", "删除", "刪除", "Excluído"));
        langDic.put("UNACQUIRED", mkList("未取得", "Unacquired", "미 취득", "未取得", "未取得", "não adquiriu"));
        langDic.put("COULD_NOT_GET_YOUR_LOCATION", mkList("現在地を取得できませんでした", "Could not get your location", "현재 위치를 검색 할 수 없습니다", "你不能让你的位置", "你不能讓你的位置", "Você não podia obter a sua localização"));
        langDic.put("ACQUIRING_YOUR_CURRENT_LOCATION", mkList("現在地取得中...", "Acquiring your current location", "현재 위치 가져 오는 중", "尽管取得您的位置", "儘管取得您的位置", "Apesar de obter a sua localização"));
        langDic.put("CALL_TO_POLICE", mkList("110番通報", "Call to police", "경찰에 발신", "打电话给警察", "打電話給警察", "Chamando à polícia"));
        langDic.put("DECLARATION_MATTER", mkList("申告事項", "Declaration matter", "신고 사항", "报告事项", "報告事項", "itens de declaração"));
        langDic.put("YOUR_LOCATION", mkList("あなたの現在地", "Your location", "당신이있는 곳", "您现在的位置", "您現在的位置", "Sua localização"));
        langDic.put("CONDITION_OF_INJURED_PERSON", mkList("負傷者の容態", "Condition of injured person", "부상자의 용태", "受伤的情况", "受傷的情況", "A condição dos feridos"));
        langDic.put("NAME_NATIONALITY_AGE", mkList("名前・住所・年齢", "Name, nationality, age", "이름, 국적, 나이", "姓名，国籍，年龄", "姓名，國籍，年齡", "O nome, nacionalidade, idade"));
        // NUMBER_OF_PEOPLE was put earlier with other Japanese, Korean and Portuguese strings;
        // this later put replaces them, so these are the strings the map returns.
        langDic.put("NUMBER_OF_PEOPLE", mkList("パーティ構成", "Number of people", "인원 및 구성", "人数", "人數", "número de pessoas"));
        langDic.put("PRESENCE_OR_ABSENCE", mkList("登山届提出の有無", "Presence or absence of hiking notification submission", "등산 신고서 제출 여부", "存在或不存在登山申请表提交", "存在或不存在登山計畫書提交", "A presença ou ausência de apresentação notificação de montanhismo"));
        langDic.put("SEARCH_BY_CATEGORY", mkList("カテゴリで探す", "Search by category", "카테고리로 검색", "类别", "類別", "Categoria"));
        langDic.put("SEARCH_RESULTS", mkList("検索結果", "search results", "검색 결과", "搜索结果", "搜索結果", "resultados da Pesquisa"));
        langDic.put("POINT_HISTORY", mkList("ポイント履歴", "Point history", "포인트 내역", "点历史", "點歷史", "história ponto"));
        langDic.put("COMPASS_POINT", mkList("コンパスポイント", "Compass Point", "Compass 포인트", "Compass针点", "Compass針點", "Compass Point"));
        langDic.put("ACQUIRE_POINTS", mkList("ポイント取得", "Acquire points", "포인트 획득", "收购点", "收購點", "aquisição ponto"));
        langDic.put("POINT_GUIDE", mkList("ポイント案内", "Point guide", "포인트 안내", "点引导", "點引導", "guia de ponto"));
        // Last put in init. The Simplified Chinese slot ends with a full stop that the Traditional
        // Chinese slot lacks, another case where punctuation is per slot.
        langDic.put("ROUTE", mkList("ルート", "Route", "루트", "路线。", "路線", "Rota"));
    }

    /**
     * Makes a new six-element array on each call, so no two keys share an array and changing one
     * entry's slots leaves the others untouched. The parameter order fixes the slot indexes 0 to 5
     * that every caller relies on. No argument is checked; a null would be stored as a null slot.
     */
    private String[] mkList(String japanese, String english, String korean, String simplifiedChinese, String traditionalChinese, String portuguese) {
        // The array length is always six, so a caller asking for slot 6 or a negative slot gets
        // ArrayIndexOutOfBoundsException rather than a fallback text.
        return new String[]{japanese, english, korean, simplifiedChinese, traditionalChinese, portuguese};
    }
}
