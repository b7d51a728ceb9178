/*
 * Serializable root of the data this package models: one sign record, one step record and four
 * lists of ActionModel entries. SignBean and StepBean are static nested classes, so they hold no
 * reference to an outer IndexModel and can be created and serialized on their own. Every type it
 * references is Serializable, so Java serialization can write the whole graph: String, ArrayList,
 * ActionModel, GoldModel and the two nested beans. Getters return the stored objects themselves,
 * so changes made through them show up in the model.
 */
package com.platform.dai.main.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexModel implements Serializable {
    /**
     * 签到数据
     */
    private SignBean sign;


    /**
     * 步数数据
     */
    private StepBean step;
    /***
     * 活动跟走路统计数据
     */
    private ArrayList<ActionModel> act;
    /**
     * hot, right and gold share ActionModel as their element type. Like act, each stays null until
     * set, so callers must check for null before iterating.
     */
    private ArrayList<ActionModel> hot;
    private ArrayList<ActionModel> right;
    private ArrayList<ActionModel> gold;

    public ArrayList<ActionModel> getAct() {
        return act;
    }

    public ArrayList<ActionModel> getGold() {
        return gold;
    }

    public ArrayList<ActionModel> getHot() {
        return hot;
    }

    public ArrayList<ActionModel> getRight() {
        return right;
    }

    public SignBean getSign() {
        return sign;
    }

    public StepBean getStep() {
        return step;
    }

    public void setAct(ArrayList<ActionModel> act) {
        this.act = act;
    }

    public void setGold(ArrayList<ActionModel> gold) {
        this.gold = gold;
    }

    public void setHot(ArrayList<ActionModel> hot) {
        this.hot = hot;
    }

    public void setRight(ArrayList<ActionModel> right) {
        this.right = right;
    }

    public void setSign(SignBean sign) {
        this.sign = sign;
    }

    public void setStep(StepBean step) {
        this.step = step;
    }

    public static class SignBean implements Serializable {

        /**
         * is_sign is a String, so test it with equals against these codes. Null or any other text
         * matches neither code.
         */
        public static final String SIGN_YES = "1";//签到
        public static final String SIGH_NO = "0";//未签到

        private String is_sign;
        private String redirect;
        private String sign_day;

        public String getIs_sign() {
            return is_sign;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getSign_day() {
            return sign_day;
        }

        public void setIs_sign(String is_sign) {
            this.is_sign = is_sign;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setSign_day(String sign_day) {
            this.sign_day = sign_day;
        }
    }

    /**
     * Holds int counters that default to 0, plus a float money amount. No method here relates
     * step, last_step, init_step, total_step or goal to each other.
     */
    public static class StepBean implements Serializable {
        private String date;
        private int goal;
        private int gold;
        private int init_step;
        private int last_step;
        /**
         * A float keeps about seven significant digits, so an amount such as 0.1 is stored as the
         * nearest float, 0.100000001, not exactly.
         */
        private float money;
        private int step;
        private int total_step;
        private String uid;
        /**
         * Two single GoldModel rewards and a list of them. Each is null until set, as are the uid
         * and date strings.
         */
        private GoldModel stage_gold;
        private GoldModel step_gold;
        private ArrayList<GoldModel> lucky_gold;

        public String getDate() {
            return date;
        }

        public int getGoal() {
            return goal;
        }

        public int getGold() {
            return gold;
        }

        public int getInit_step() {
            return init_step;
        }

        public int getLast_step() {
            return last_step;
        }

        public ArrayList<GoldModel> getLucky_gold() {
            return lucky_gold;
        }

        public float getMoney() {
            return money;
        }

        public GoldModel getStage_gold() {
            return stage_gold;
        }

        public int getStep() {
            return step;
        }

        public GoldModel getStep_gold() {
            return step_gold;
        }

        public int getTotal_step() {
            return total_step;
        }

        public String getUid() {
            return uid;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setGoal(int goal) {
            this.goal = goal;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public void setInit_step(int init_step) {
            this.init_step = init_step;
        }

        public void setLast_step(int last_step) {
            this.last_step = last_step;
        }

        public void setLucky_gold(ArrayList<GoldModel> lucky_gold) {
            this.lucky_gold = lucky_gold;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public void setStage_gold(GoldModel stage_gold) {
            this.stage_gold = stage_gold;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setStep_gold(GoldModel step_gold) {
            this.step_gold = step_gold;
        }

        public void setTotal_step(int total_step) {
            this.total_step = total_step;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

    }

}
