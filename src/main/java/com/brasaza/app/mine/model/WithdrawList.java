package com.brasaza.app.mine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's withdrawals as GET /api/balance/withdraw/ answers them; a {@link Withdraw} is also the body that
 * BalanceService.uploadWithdraw posts.
 */
public class WithdrawList {

    private List<Withdraw> results = new ArrayList<>();

    public List<Withdraw> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "WithdrawList{results=" + results.size() + "}";
    }

    /** One withdrawal: type 0 to an Alipay account, else to a bank card; time in seconds; status as the server words it. */
    public static class Withdraw {
        private int type;
        private String ali_account;
        private String bank_card;
        private String name;
        private int money;
        private long time;
        private String status;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAli_account() {
            return ali_account;
        }

        public void setAli_account(String ali_account) {
            this.ali_account = ali_account;
        }

        public String getBank_card() {
            return bank_card;
        }

        public void setBank_card(String bank_card) {
            this.bank_card = bank_card;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
