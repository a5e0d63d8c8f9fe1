/*
 * Holds one parsed answer shared by lesson and course pages: data carries video_status, the course
 * (video), the current jiemu with its files, history and homeworks, the next jiemu, the course's
 * jiemu list and tutors, a buy count and the user's records. One RecordsBean type fills
 * last_record, records and finish_record, so one row view can show any of them. Most of it is
 * read-only once parsed. HomeworksBean and RecordsBean, however, have setters that let a screen
 * change task state, the unread flag and voice playback state in place without fetching again.
 */
package com.elnovia.android.bean.gson.master;

import com.elnovia.android.bean.gson.tv.program.FileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A master-class lesson or course page (getJiemuInfoUrl / getVideoInfoUrl / tvColumnInfo /
 * tvJiemuInfo): the lesson with its files and homework, the course's lessons and tutors, and the
 * user's handed-in homework with its reviews.
 */
public class MasterTvColumnInfoBean {
    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * video_status: 1 the lesson may be played, 0 it is locked (course not bought), 3/4 not online
     * yet.
     */
    public static class DataBean {
        /**
         * video_status is an int, so an answer without the key parses to 0, the same value as a
         * locked lesson; the two cases cannot be told apart here.
         */
        private int video_status;
        /**
         * video, jiemu and next_jiemu are single objects that stay null when their key is missing,
         * so a caller checks each before reading it.
         */
        private VideoBean video;
        private JiemuBean jiemu;
        private NextJiemuBean next_jiemu;
        private List<JiemusBean> jiemus;
        private List<TutorsBean> tutors;
        /**
         * goods_buy_count is text, unlike the int task counters, so it must be parsed before any
         * arithmetic.
         */
        private String goods_buy_count;
        /**
         * last_record is a list of RecordsBean while finish_record is a single one, so code
         * reading the first of last_record checks the list first: with size 0 there is no element
         * 0.
         */
        private List<RecordsBean> last_record;
        private List<RecordsBean> records;
        private RecordsBean finish_record;

        public int getVideo_status() {
            return video_status;
        }

        public VideoBean getVideo() {
            return video;
        }

        public JiemuBean getJiemu() {
            return jiemu;
        }

        public NextJiemuBean getNext_jiemu() {
            return next_jiemu;
        }

        public List<JiemusBean> getJiemus() {
            return jiemus;
        }

        public List<TutorsBean> getTutors() {
            return tutors;
        }

        public String getGoods_buy_count() {
            return goods_buy_count;
        }

        public List<RecordsBean> getLast_record() {
            return last_record;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public RecordsBean getFinish_record() {
            return finish_record;
        }

        /**
         * The course (column) the lesson belongs to.
         */
        public static class VideoBean {
            /**
             * goodsid is also carried by each JiemuBean; both are plain text and nothing here
             * keeps them equal.
             */
            private String id;
            private String title;
            private String goodsid;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getGoodsid() {
                return goodsid;
            }
        }

        /**
         * The lesson shown: its files, homework and the user's progress. item_tag: unlock, lock,
         * coming or finish.
         */
        public static class JiemuBean {
            private String id;
            private String title;
            /**
             * no and catid are text, so sorting lessons by no compares strings unless it is
             * parsed: "10" sorts before "9".
             */
            private String no;
            private String catid;
            private String goodsid;
            /**
             * item_tag is matched as text against unlock, lock, coming or finish; null or any
             * other value matches none of them.
             */
            private String item_tag;
            /**
             * These three ints read 0 when absent; task_done over task_total gives progress, e.g.
             * 2 of 3 tasks done, and with task_total 0 there is no share to take.
             */
            private int finish_notify;
            private int task_total;
            private int task_done;
            private HistoryBean history;
            /**
             * file is declared as ArrayList of FileBean, not List, so callers that need an
             * ArrayList get it straight from getFile without copying.
             */
            private ArrayList<FileBean> file;
            private List<HomeworksBean> homeworks;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getNo() {
                return no;
            }

            public String getCatid() {
                return catid;
            }

            public String getGoodsid() {
                return goodsid;
            }

            public String getItem_tag() {
                return item_tag;
            }

            public int getFinish_notify() {
                return finish_notify;
            }

            public int getTask_total() {
                return task_total;
            }

            public int getTask_done() {
                return task_done;
            }

            public HistoryBean getHistory() {
                return history;
            }

            public ArrayList<FileBean> getFile() {
                return file;
            }

            public List<HomeworksBean> getHomeworks() {
                return homeworks;
            }

            /**
             * A homework of the lesson: task 1 watch the lesson (progress in percent), task 2 hand
             * in a video (task_2_comment tells what to play).
             */
            public static class HomeworksBean {
                private String id;
                private String jiemuid;
                private String videoid;
                /**
                 * task_1 and task_2 are text while their status fields are ints, so a missing
                 * status reads 0 and a missing text reads null.
                 */
                private String task_1;
                private int task_1_status;
                /**
                 * task_1_progress is a percent, e.g. 75 for three quarters watched; its setter
                 * lets a caller change it in place after parsing, and nothing here keeps it within
                 * 0 to 100 or ties task_1_status to it.
                 */
                private int task_1_progress;
                private String task_2;
                private int task_2_status;
                private String task_2_comment;
                /**
                 * task_2_record_status is text while task_2_status is an int, so the two are
                 * compared in different ways.
                 */
                private String task_2_record_status;

                public String getId() {
                    return id;
                }

                public String getJiemuid() {
                    return jiemuid;
                }

                public String getVideoid() {
                    return videoid;
                }

                public String getTask_1() {
                    return task_1;
                }

                public int getTask_1_status() {
                    return task_1_status;
                }

                public int getTask_1_progress() {
                    return task_1_progress;
                }

                public String getTask_2() {
                    return task_2;
                }

                public int getTask_2_status() {
                    return task_2_status;
                }

                public String getTask_2_comment() {
                    return task_2_comment;
                }

                public String getTask_2_record_status() {
                    return task_2_record_status;
                }

                /**
                 * Only the two task_1 fields have setters; every other homework field keeps its
                 * parsed value.
                 */
                public void setTask_1_status(int task_1_status) {
                    this.task_1_status = task_1_status;
                }

                public void setTask_1_progress(int task_1_progress) {
                    this.task_1_progress = task_1_progress;
                }
            }

            /**
             * Where the user left the lesson: seconds played of duration in the file source.
             */
            public static class HistoryBean {
                /**
                 * progress and duration are text in seconds, so a caller parses both first, e.g.
                 * 90 of 300 gives 30%; with a duration of 0 there is no share to take.
                 */
                private String progress;
                private String duration;
                private String source;

                public String getProgress() {
                    return progress;
                }

                public String getDuration() {
                    return duration;
                }

                public String getSource() {
                    return source;
                }
            }
        }

        /**
         * A lesson in the course's list; item_tag: unlock, lock (not bought), coming or finish.
         */
        public static class JiemusBean {
            /**
             * JiemusBean repeats JiemuBean's id, title, no, item_tag and task counts and adds
             * duration, but has no files, history or homeworks; being its own class, a list entry
             * is never the same object as the lesson shown.
             */
            private String id;
            private String title;
            private String no;
            private String duration;
            private String item_tag;
            private int task_total;
            private int task_done;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getNo() {
                return no;
            }

            public String getDuration() {
                return duration;
            }

            public String getItem_tag() {
                return item_tag;
            }

            public int getTask_total() {
                return task_total;
            }

            public int getTask_done() {
                return task_done;
            }
        }

        public static class NextJiemuBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class TutorsBean {
            private String id;
            private String title;
            private String thumb;
            private String description;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getDescription() {
                return description;
            }
        }

        /**
         * A handed-in homework: its note (content), videos and the teacher's review (star,
         * comment). audioStatus, loadingSound, soundDuration and currentSoundDuration are kept by
         * the list while a voice review plays.
         */
        public static class RecordsBean {
            private String id;
            private String homework_id;
            private String content;
            private int content_type;
            private String inputtime;
            /**
             * star, reply_total and duration are text, so a caller counting them parses first,
             * e.g. star "4" draws four.
             */
            private String star;
            private String comment;
            private String comment_inputtime;
            private String reply_total;
            /**
             * unread_status is an int with a setter, so a caller can change it in place after
             * parsing and redraw the row without a new request.
             */
            private int unread_status;
            private String thumb;
            private String duration;
            private String fileid;
            private String picture;
            private String video_thumb;
            private AssistantUserBean assistant_user;
            private List<VideoFileBean> video_files;
            /**
             * All four start at 0 or false when parsing leaves them unset, and only the setters
             * below change them. Each record keeps its own copy, so a redrawn row reads its own
             * playback state, e.g. currentSoundDuration 12 of soundDuration 30 is 40% through.
             */
            private int audioStatus;
            private boolean loadingSound;
            private int soundDuration;
            private int currentSoundDuration;

            public String getId() {
                return id;
            }

            public String getHomework_id() {
                return homework_id;
            }

            public String getContent() {
                return content;
            }

            public int getContent_type() {
                return content_type;
            }

            public String getInputtime() {
                return inputtime;
            }

            public String getStar() {
                return star;
            }

            public String getComment() {
                return comment;
            }

            public String getComment_inputtime() {
                return comment_inputtime;
            }

            public String getReply_total() {
                return reply_total;
            }

            public int getUnread_status() {
                return unread_status;
            }

            public String getThumb() {
                return thumb;
            }

            public String getDuration() {
                return duration;
            }

            public String getFileid() {
                return fileid;
            }

            public String getPicture() {
                return picture;
            }

            public String getVideo_thumb() {
                return video_thumb;
            }

            public AssistantUserBean getAssistant_user() {
                return assistant_user;
            }

            public List<VideoFileBean> getVideo_files() {
                return video_files;
            }

            public int getAudioStatus() {
                return audioStatus;
            }

            public boolean isLoadingSound() {
                return loadingSound;
            }

            public int getSoundDuration() {
                return soundDuration;
            }

            public int getCurrentSoundDuration() {
                return currentSoundDuration;
            }

            public void setUnread_status(int unread_status) {
                this.unread_status = unread_status;
            }

            public void setAudioStatus(int audioStatus) {
                this.audioStatus = audioStatus;
            }

            public void setLoadingSound(boolean loadingSound) {
                this.loadingSound = loadingSound;
            }

            public void setSoundDuration(int soundDuration) {
                this.soundDuration = soundDuration;
            }

            public void setCurrentSoundDuration(int currentSoundDuration) {
                this.currentSoundDuration = currentSoundDuration;
            }

            /**
             * It has the same two fields as MasterMyHuankeInfoBean's AssistantUserBean but is a
             * separate type.
             */
            public static class AssistantUserBean {
                private String username;
                private String avatar;

                public String getUsername() {
                    return username;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
