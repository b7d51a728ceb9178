package com.platform.dai.entity;

import java.util.List;

/**
 * 上传步数的返回 (bubu/report)
 */
public class UpLoadStepInfo {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private float kilom;//公里
        private String hour;//时
        private String mint;//分钟
        private float calorie;//热量，千卡
        private int goal;//目标步数
        /**
         * stage_gold is null until the first stage is reached; step_gold is null when no step bubble
         * is waiting.
         */
        private StageGoldBean stage_gold;//阶段金币
        private StepGoldBean step_gold;//步数金币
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

        /**
         * 阶段金币; received 0 未领取, 1 已领取
         */
        public static class StageGoldBean {
            private int num;
            private String req_id;
            private int theme_id;
            private int sub_id;
            private String name;
            private int received;
            private String desc;

            public int getNum() {
                return num;
            }

            public String getReq_id() {
                return req_id;
            }

            public int getTheme_id() {
                return theme_id;
            }

            public int getSub_id() {
                return sub_id;
            }

            public String getName() {
                return name;
            }

            public int getReceived() {
                return received;
            }

            public String getDesc() {
                return desc;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setReq_id(String req_id) {
                this.req_id = req_id;
            }

            public void setTheme_id(int theme_id) {
                this.theme_id = theme_id;
            }

            public void setSub_id(int sub_id) {
                this.sub_id = sub_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setReceived(int received) {
                this.received = received;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }

        /**
         * 步数金币
         */
        public static class StepGoldBean {
            private int num;
            private String req_id;
            private int theme_id;
            private int sub_id;
            private String name;
            private int received;
            private String desc;

            public int getNum() {
                return num;
            }

            public String getReq_id() {
                return req_id;
            }

            public int getTheme_id() {
                return theme_id;
            }

            public int getSub_id() {
                return sub_id;
            }

            public String getName() {
                return name;
            }

            public int getReceived() {
                return received;
            }

            public String getDesc() {
                return desc;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setReq_id(String req_id) {
                this.req_id = req_id;
            }

            public void setTheme_id(int theme_id) {
                this.theme_id = theme_id;
            }

            public void setSub_id(int sub_id) {
                this.sub_id = sub_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setReceived(int received) {
                this.received = received;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }

        /**
         * 幸运金币
         */
        public static class LuckyGoldBean {
            private int num;
            private String req_id;
            private int theme_id;
            private int sub_id;
            private String name;
            private int received;
            private String desc;

            public int getNum() {
                return num;
            }

            public String getReq_id() {
                return req_id;
            }

            public int getTheme_id() {
                return theme_id;
            }

            public int getSub_id() {
                return sub_id;
            }

            public String getName() {
                return name;
            }

            public int getReceived() {
                return received;
            }

            public String getDesc() {
                return desc;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setReq_id(String req_id) {
                this.req_id = req_id;
            }

            public void setTheme_id(int theme_id) {
                this.theme_id = theme_id;
            }

            public void setSub_id(int sub_id) {
                this.sub_id = sub_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setReceived(int received) {
                this.received = received;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
