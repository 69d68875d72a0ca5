/*
 * Holds the app init reply as public fields filled from the response, with the init block nested
 * in InitBean and the per-module values nested in ModuleBean.
 */
package com.lanvezo.app.pluginhome.model.login;

import bestv.commonlibs.model.ad.AdMplusBean;
import bestv.plugin.commonlibs.model.CommonModel;

/**
 * The app init reply: the device's token, the discover page, the splash ad and module switches.
 */
public class AppInitModel extends CommonModel {
    public String token;
    public InitBean init;

    public static class InitBean {
        public String activityUrl;
        public AdMplusBean ad_mplus;
        public ModuleBean module;
    }

    /**
     * Every module value is kept as a String, as received; nothing here turns it into a boolean or
     * a number.
     */
    public static class ModuleBean {
        public String unicomWo;
        public String unicomChangshi;
        public String unicomSichuan;
        public String opgVIP;
        public String sport;
        public String ott;
        public String chunjie;
        public String yuanxiao;
        public String luckydraw;
        public String recharge;
        public String insiderInfoUrl;
        public String chunjie2019;
        public String jointMember;
    }
}
