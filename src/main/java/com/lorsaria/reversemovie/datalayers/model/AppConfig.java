/*
 * Holds the served app config: whether the user is in the EEA, whether a status change applies,
 * and the account's privacy-policy address, all reached through getData().
 */
package com.lorsaria.reversemovie.datalayers.model;

/**
 * The app config served by the ad/config server.
 */
public class AppConfig {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean isEeaUser;
        private boolean isStatusChanged;
        private Account account;

        public boolean isEeaUser() {
            return isEeaUser;
        }

        public boolean isStatusChanged() {
            return isStatusChanged;
        }

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {

        /**
         * The page address the policy screen is started with when this config is loaded.
         */
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
