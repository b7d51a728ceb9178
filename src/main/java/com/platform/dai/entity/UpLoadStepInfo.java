/*
 * Holds the step-report answer. The envelope's data part carries the day's distance, time, calorie
 * and goal figures, plus three kinds of gold bubbles that share GoldModel's fields.
 */
package com.platform.dai.entity;

import com.galnelor.run.network.HttpResult;
import com.platform.dai.main.model.GoldModel;

import java.util.List;

/**
 * 上传步数的返回 (bubu/report)
 */
public class UpLoadStepInfo extends HttpResult<UpLoadStepInfo.DataBean> {
    /**
     * Distance and calorie are floats, e.g. 3.2 km, while time comes split into two strings, hour
     * and minute, and nothing here converts between these forms.
     */
    public static class DataBean {
        private float kilom;//公里
        private String hour;//时
        private String mint;//分钟
        private float calorie;//热量，千卡
        /**
         * The target step count, an int, kept apart from the day's reported figures.
         */
        private int goal;//目标步数
        /**
         * stage_gold is null until the first stage is reached; step_gold is null when no step bubble
         * is waiting.
         */
        private StageGoldBean stage_gold;//阶段金币
        private StepGoldBean step_gold;//步数金币
        /**
         * Null until set rather than empty, so code that iterates it needs a null check first.
         */
        private List<LuckyGoldBean> lucky_gold;//幸运金币

        public float getKilom() {
            return kilom;
        }

        public String getHour() {
            return hour;
        }

        public String getMint() {
            return mint;
        }

        public float getCalorie() {
            return calorie;
        }

        public int getGoal() {
            return goal;
        }

        public StageGoldBean getStage_gold() {
            return stage_gold;
        }

        public StepGoldBean getStep_gold() {
            return step_gold;
        }

        public List<LuckyGoldBean> getLucky_gold() {
            return lucky_gold;
        }

        public void setKilom(float kilom) {
            this.kilom = kilom;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setMint(String mint) {
            this.mint = mint;
        }

        public void setCalorie(float calorie) {
            this.calorie = calorie;
        }

        public void setGoal(int goal) {
            this.goal = goal;
        }

        public void setStage_gold(StageGoldBean stage_gold) {
            this.stage_gold = stage_gold;
        }

        public void setStep_gold(StepGoldBean step_gold) {
            this.step_gold = step_gold;
        }

        public void setLucky_gold(List<LuckyGoldBean> lucky_gold) {
            this.lucky_gold = lucky_gold;
        }

        /** 阶段金币; received 0 未领取, 1 已领取. The bubbles have GoldModel's shape. */
        public static class StageGoldBean extends GoldModel {
        }

        /** 步数金币 */
        public static class StepGoldBean extends GoldModel {
        }

        /** 幸运金币 */
        public static class LuckyGoldBean extends GoldModel {
        }
    }
}
