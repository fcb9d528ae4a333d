/*
 * Gathers the int identifiers that tag each network request and the endpoint URL strings those
 * requests use. Interface fields are implicitly public static final, so both kinds are shared
 * constants. Each URL except one is built by joining Config.getOpenNewApi() with a path. Because
 * that join is a method call rather than a compile-time constant, it runs once, when HttpApi is
 * first initialized. A later change to what the method returns therefore leaves these strings
 * unchanged for the rest of the process.
 */
package com.lanlatro.quanquan.network;

import com.lanlatro.quanquan.config.Config;

/**
 * * @Description: 网络请求的地址与标识
 */
public interface HttpApi {

    /**
     * 每个模块的网络请求唯一标识，不能重复
     **/


    int GET_AD_LIST_ID = 0x00186A1;
    int RECOMMEND_ID = 0x00186A3;//推荐
    int FREEBOOK_ID = 0x00186A4;
    int HOT_ID = 0x00186A5;
    int HOT_NEW = 0x00186A6;
    int HOT_NEW_SELCHER = 0x00186A7;
    int HOT_SELCHER_ID = 0x00186A8;
    int DETAIL_HOME_ID = 0x00186AA;
    int GET_RECOMMEND_ID= 0x00186AB;
    int COMMENTD_ID= 0x00186AE;
    int GET_LOGIND_ID= 0x00186AF;
    int GET_CHAPTER_ID=0x00186B0;
    /**
     * This value sits out of order between neighbours that run B0 then B1, and it fills the gap
     * between AB and AE. A new id must therefore be checked against the whole list, not just the
     * last line.
     */
    int GET_CHAPTERS_ID=0x00186AC;
    int GET_ADD_ID=0x00186B1;
    int GET_FOOTPRINT_ID=0x00186B2;
    int GET_FAVORITES_ID=0x00186B3;
    int GET_FOOTPRINT_LIST_ID=0x00186B4;
    int GET_DELETE_ID=0x00186B5;
    int GET_DELETEFOOT_ID=0x00186B6;
    int GET_BOY_ID=0x00186B7;
    int GET_PICK_ID=0x00186B8;
    int GET_USERINFO_ID=0x00186B9;
    int GET_SUBCRIBE_ID=0x00186BA;
    int GET_HISTORY_ID=0x00186BB;
    int GET_CONSUME_ID=0x00186BC;
    int GET_PAY_ID=0x00186BD;
    int GET_COMMENTLIST_ID=0x00186BE;
    int GET_COMMENTADD_ID=0x00186BF;
    int GET_APPROVE_ID=0x00186C0;
    int GET_ADAPTER_ID=0x00186C1;
    int GET_COMMENT_OP_ID=0x00186C2;
    int GET_VERIFY_ID=0x00186C3;
    int GET_VERIFY_LOGIN_ID=0x00186C4;
    int GET_PAY_LOGIN_ID=0x00186C5;
    int GET_BOY_RECOMEND_ID=0x00186C7;
    int GET_GIRL_RECOMEND_ID=0x00186C8;
    int GET_BOOK_RECOMEND_ID=0x00186C9;
    int GET_BOOK_GIRL_ID=0x00186CA;
    int GET_BOOK_RANKING_ID=0x00186CB;
    int GET_GIRL_RANKING_ID=0x00186CC;
    int GET_HOT_RANKING_ID=0x00186CD;
    int GET_PRODUCTIST_ID=0x00186CE;
    int GET_ISFIRST_ID=0x00186CF;


    /**
     * Every path here begins with "/", so a base value ending in "/" would produce a double slash
     * in each URL.
     */
    String GET_AD_LIST = Config.getOpenNewApi() + "/ad/list";
    String GET_RECOMMEND = Config.getOpenNewApi() + "/resource/bookshelf/recommend";
    String GET_FREEBOOK = Config.getOpenNewApi() + "/resource/home/freeBook";
    String GET_HOT = Config.getOpenNewApi() + "/resource/home/hotSearch";
    String GET_NEW = Config.getOpenNewApi() + "/resource/home/newBook";
    String GET_NEW_SELCHER= Config.getOpenNewApi() + "/resource/search/recommend";
    /**
     * This is a fixed absolute address, not built from Config.getOpenNewApi(), so changing the
     * configured base does not move it.
     */
    String GET_PAY_VERISON= "http://downloads.example/statics/softpackage/apk/";
    String GET_SELCHER= Config.getOpenNewApi() + "/resource/search";
    /**
     * This path ends in "/", so a segment appended by plain string concatenation becomes the next
     * path level. The same holds for every other constant here that ends with a slash.
     */
    String GET_HOME_DETAIL=Config.getOpenNewApi() + "/resource/detail/";
    String GET_RECOMMEND_DEIL=Config.getOpenNewApi() + "/resource/detail/recommend/";
    String GET_CHAPTERS=Config.getOpenNewApi() + "/resource/chapters/";
    String GET_COMMENT=Config.getOpenNewApi()+"/comment/resource/recommend/";
    String GET_LOGIN=Config.getOpenNewApi()+"/user/wx/login";
    String GET_CHAPTER=Config.getOpenNewApi()+"/resource/chapter/";
    String GET_ADD=Config.getOpenNewApi()+"/resource/favorites/add";
    String GET_FOOTPRINTS=Config.getOpenNewApi()+"/resource/footprint/";
    String GET_FAVORITES=Config.getOpenNewApi()+"/resource/favorites/list";
    String GET_FOOTPRINT_LIST=Config.getOpenNewApi()+"/resource/footprint/list";
    String GET_DELETE=Config.getOpenNewApi()+"/resource/favorites/delete";
    String GET_DELETE_FOOT=Config.getOpenNewApi()+"/resource/footprint/delete";
    String GET_BOY_TYPES=Config.getOpenNewApi()+"/resource/library/types/boy";
    String GET_GIRL_TYPES=Config.getOpenNewApi()+"/resource/library/types/girl";
    String GET_PICK_GIRL=Config.getOpenNewApi()+"/resource/pack/";
    String GET_USERINFO=Config.getOpenNewApi()+"/user/userInfo";
    String GET_SUBCRIBE=Config.getOpenNewApi()+"/user/update/autoSubscribe";
    String GET_HISTORY=Config.getOpenNewApi()+"/pay/monthHistory";
    String GET_CONSUME=Config.getOpenNewApi()+"/user/consumeHistory";
    String GET_PAY=Config.getOpenNewApi()+"/pay/productList";
    String GET_COMMENTS_LIST=Config.getOpenNewApi()+"/comment/list/";
    String GET_COMMENTS_ADD=Config.getOpenNewApi()+"/comment/add/";
    String GET_APPROVE=Config.getOpenNewApi()+"/comment/approve/";
    String GET_ADAPTER=Config.getOpenNewApi()+"/resource/chapter/buy/";
    String GET_COMMENT_OP=Config.getOpenNewApi()+"/comment/";
    String GET_VERIFY=Config.getOpenNewApi()+"/user/mobile/verify";
    String GET_VERIFY_LOGIN=Config.getOpenNewApi()+"/user/mobile/login";
    String GET_PAY_LOGIN=Config.getOpenNewApi()+"/pay/createOrder";
    String GET_BOY_RECOMEND=Config.getOpenNewApi()+"/resource/boy/recommend";
    String GET_GIRL_RECOMEND=Config.getOpenNewApi()+"/resource/girl/recommend";
    String GET_BOOK_RECOMEND=Config.getOpenNewApi()+"/resource/boy/newBook";
    String GET_BOOK_GIRL=Config.getOpenNewApi()+"/resource/girl/newBook";
    String GET_BOOK_RANKING=Config.getOpenNewApi()+"/resource/boy/ranking";
    String GET_GIRL_RANKING=Config.getOpenNewApi()+"/resource/girl/ranking";
    /**
     * From here the ranking paths use the segment "rangking" rather than the "ranking" used just
     * above. Each string must match the server path exactly as written.
     */
    String GET_HOT_RANKING=Config.getOpenNewApi()+"/resource/rangking/boy/hotSearch";
    String GET_PRODUCTIST=Config.getOpenNewApi()+"/pay/month/productList";


    String GET_HOT_RANGK=Config.getOpenNewApi()+"/resource/rangking/girl/hotSearch";
    String GET_CLICK_RANKING=Config.getOpenNewApi()+"/resource/rangking/boy/click";
    String GET_GIRL_CLICK_RANKING=Config.getOpenNewApi()+"/resource/rangking/girl/click";
    String GET_BUY_RANKING=Config.getOpenNewApi()+"/resource/rangking/boy/buy";
    String GET_BUY_RANK=Config.getOpenNewApi()+"/resource/rangking/girl/buy";
    String GET_FAV_RANK=Config.getOpenNewApi()+"/resource/rangking/boy/fav";
    String GET_GIRL_FAV_RANKING=Config.getOpenNewApi()+"/resource/rangking/girl/fav";
    String GET_ISFIRST=Config.getOpenNewApi()+"/pay/month/isFirst";
}
