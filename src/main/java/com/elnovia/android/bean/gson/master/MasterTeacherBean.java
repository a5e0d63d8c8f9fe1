/*
 * Data holders with no logic: every method only reads or writes one field. The outer object
 * carries a numeric error code, a message text and one DataBean. DataBean holds a list of
 * VideoListsBean entries. Each entry in turn holds one GoodsBean, a list of JiemuListsBean and a
 * list of TutorsBean. Nothing here fills, checks or links the fields, so a value stays null
 * (objects, strings, lists) or 0 (ints) until a setter or outside code assigns it.
 */
package com.elnovia.android.bean.gson.master;

import java.io.Serializable;
import java.util.List;

/**
 * The outer wrapper does not implement Serializable, unlike every nested type, so only a DataBean
 * and what it holds can go through Java serialization on their own.
 */
public class MasterTeacherBean {
	/**
	 * Stays null until setData runs, so a caller chaining getData().getTitle() needs a null check
	 * first.
	 */
	private DataBean data;
	/**
	 * Primitive int, so an absent value reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int error;
	private String msg;

	public DataBean getData() {
		return data;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Implements Serializable, and so do its three nested types, so the whole tree below it can be
	 * serialized. That only works if every value placed in its fields is serializable too,
	 * including the runtime List instances.
	 */
	public static class DataBean implements Serializable {
		private String buys;
		private String catid;
		private String description;
		/**
		 * Identifiers here are Strings, so two ids must be compared with equals rather than ==,
		 * which compares references.
		 */
		private String id;
		private String inputtime;
		private String islink;
		/**
		 * Declared int here while VideoListsBean has a field of the same name declared String. The
		 * two are separate fields of different types, and a change to one never touches the other.
		 */
		private int jiemus;
		private String keywords;
		private String listorder;
		private String posids;
		private String status;
		private String style;
		private String sysadd;
		private String thumb;
		private String title;
		private String typeid;
		private String uid;
		private String updatetime;
		private String url;
		private String username;
		/**
		 * A single String rather than a list, so any splitting into separate values is left to the
		 * caller.
		 */
		private String videoids;
		/**
		 * An int kept apart from video_lists. No code here keeps this count equal to the list
		 * size, so the two can disagree.
		 */
		private int videos;
		private String zhengrenid;
		/**
		 * Holds whatever List reference setVideo_lists received. Java serialization of this bean
		 * succeeds only if that list's runtime class is serializable.
		 */
		private List<VideoListsBean> video_lists;

		public String getBuys() {
			return buys;
		}

		public String getCatid() {
			return catid;
		}

		public String getDescription() {
			return description;
		}

		public String getId() {
			return id;
		}

		public String getInputtime() {
			return inputtime;
		}

		public String getIslink() {
			return islink;
		}

		public int getJiemus() {
			return jiemus;
		}

		public String getKeywords() {
			return keywords;
		}

		public String getListorder() {
			return listorder;
		}

		public String getPosids() {
			return posids;
		}

		public String getStatus() {
			return status;
		}

		public String getStyle() {
			return style;
		}

		public String getSysadd() {
			return sysadd;
		}

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public String getTypeid() {
			return typeid;
		}

		public String getUid() {
			return uid;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public String getUrl() {
			return url;
		}

		public String getUsername() {
			return username;
		}

		public String getVideoids() {
			return videoids;
		}

		public int getVideos() {
			return videos;
		}

		public String getZhengrenid() {
			return zhengrenid;
		}

		/**
		 * Returns the stored list itself rather than a copy, so edits made by the caller show up
		 * inside this bean. It returns null when no list was ever set.
		 */
		public List<VideoListsBean> getVideo_lists() {
			return video_lists;
		}

		/**
		 * Every setter in these classes stores its argument as given, with no trimming, parsing,
		 * range check or null check.
		 */
		public void setBuys(String buys) {
			this.buys = buys;
		}

		public void setCatid(String catid) {
			this.catid = catid;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setInputtime(String inputtime) {
			this.inputtime = inputtime;
		}

		public void setIslink(String islink) {
			this.islink = islink;
		}

		public void setJiemus(int jiemus) {
			this.jiemus = jiemus;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public void setPosids(String posids) {
			this.posids = posids;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setStyle(String style) {
			this.style = style;
		}

		public void setSysadd(String sysadd) {
			this.sysadd = sysadd;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setVideoids(String videoids) {
			this.videoids = videoids;
		}

		public void setVideos(int videos) {
			this.videos = videos;
		}

		public void setZhengrenid(String zhengrenid) {
			this.zhengrenid = zhengrenid;
		}

		/**
		 * Keeps the caller's reference, so later changes to that list through the caller also
		 * change this bean.
		 */
		public void setVideo_lists(List<VideoListsBean> video_lists) {
			this.video_lists = video_lists;
		}

		/**
		 * One entry of DataBean.video_lists. It reuses many field names from DataBean (id, catid,
		 * title and others), but each class holds its own independent copies.
		 */
		public static class VideoListsBean implements Serializable {
			private String assistant_uids;
			private String bought;
			/**
			 * An int stored next to the String field bought. Neither is derived from the other,
			 * and each setter changes only its own field.
			 */
			private int bought_count;
			private String catid;
			private String description;
			private String favorites;
			/**
			 * A single nested object, not a list. It is null until setGoods runs.
			 */
			private GoodsBean goods;
			private String goods_typeid;
			private String goodsid;
			/**
			 * The two coupon fields are plain ints, not booleans. Which values count as "has a
			 * coupon" is decided by the caller, since this class does no conversion.
			 */
			private int has_code_coupon;
			private int has_coupon;
			/**
			 * Both hit fields are kept as text, so numeric use needs parsing by the caller. A
			 * non-numeric value will only fail at that point.
			 */
			private String hits;
			private String hits1;
			private String id;
			private String inputtime;
			private String is_original;
			private String jiemus;
			private String keywords;
			private String listorder;
			private String lock_mode;
			private String posids;
			private String sort_type;
			private String status;
			private String style;
			private String sysadd;
			private String thumb;
			private String title;
			private String type;
			private String typeid;
			private String uid;
			private String updatetime;
			private String url;
			private String username;
			private String zhengrenid;
			/**
			 * The two lists are stored by reference and are null when unset. As with video_lists,
			 * serialization needs their runtime classes to be serializable.
			 */
			private List<JiemuListsBean> jiemu_lists;
			private List<TutorsBean> tutors;

			public String getAssistant_uids() {
				return assistant_uids;
			}

			public String getBought() {
				return bought;
			}

			public int getBought_count() {
				return bought_count;
			}

			public String getCatid() {
				return catid;
			}

			public String getDescription() {
				return description;
			}

			public String getFavorites() {
				return favorites;
			}

			/**
			 * Returns the stored GoodsBean or null, so reading a price through it needs a null
			 * check first.
			 */
			public GoodsBean getGoods() {
				return goods;
			}

			public String getGoods_typeid() {
				return goods_typeid;
			}

			public String getGoodsid() {
				return goodsid;
			}

			public int getHas_code_coupon() {
				return has_code_coupon;
			}

			public int getHas_coupon() {
				return has_coupon;
			}

			public String getHits() {
				return hits;
			}

			public String getHits1() {
				return hits1;
			}

			public String getId() {
				return id;
			}

			public String getInputtime() {
				return inputtime;
			}

			public String getIs_original() {
				return is_original;
			}

			public String getJiemus() {
				return jiemus;
			}

			public String getKeywords() {
				return keywords;
			}

			public String getListorder() {
				return listorder;
			}

			public String getLock_mode() {
				return lock_mode;
			}

			public String getPosids() {
				return posids;
			}

			public String getSort_type() {
				return sort_type;
			}

			public String getStatus() {
				return status;
			}

			public String getStyle() {
				return style;
			}

			public String getSysadd() {
				return sysadd;
			}

			public String getThumb() {
				return thumb;
			}

			public String getTitle() {
				return title;
			}

			public String getType() {
				return type;
			}

			public String getTypeid() {
				return typeid;
			}

			public String getUid() {
				return uid;
			}

			public String getUpdatetime() {
				return updatetime;
			}

			public String getUrl() {
				return url;
			}

			public String getUsername() {
				return username;
			}

			public String getZhengrenid() {
				return zhengrenid;
			}

			/**
			 * Returns the stored list itself, not a copy, or null if it was never set.
			 */
			public List<JiemuListsBean> getJiemu_lists() {
				return jiemu_lists;
			}

			/**
			 * Returns the same list instance passed to setTutors, or null if none was set.
			 */
			public List<TutorsBean> getTutors() {
				return tutors;
			}

			public void setAssistant_uids(String assistant_uids) {
				this.assistant_uids = assistant_uids;
			}

			public void setBought(String bought) {
				this.bought = bought;
			}

			public void setBought_count(int bought_count) {
				this.bought_count = bought_count;
			}

			public void setCatid(String catid) {
				this.catid = catid;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public void setFavorites(String favorites) {
				this.favorites = favorites;
			}

			public void setGoods(GoodsBean goods) {
				this.goods = goods;
			}

			public void setGoods_typeid(String goods_typeid) {
				this.goods_typeid = goods_typeid;
			}

			public void setGoodsid(String goodsid) {
				this.goodsid = goodsid;
			}

			public void setHas_code_coupon(int has_code_coupon) {
				this.has_code_coupon = has_code_coupon;
			}

			public void setHas_coupon(int has_coupon) {
				this.has_coupon = has_coupon;
			}

			public void setHits(String hits) {
				this.hits = hits;
			}

			public void setHits1(String hits1) {
				this.hits1 = hits1;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setInputtime(String inputtime) {
				this.inputtime = inputtime;
			}

			public void setIs_original(String is_original) {
				this.is_original = is_original;
			}

			public void setJiemus(String jiemus) {
				this.jiemus = jiemus;
			}

			public void setKeywords(String keywords) {
				this.keywords = keywords;
			}

			public void setListorder(String listorder) {
				this.listorder = listorder;
			}

			public void setLock_mode(String lock_mode) {
				this.lock_mode = lock_mode;
			}

			public void setPosids(String posids) {
				this.posids = posids;
			}

			public void setSort_type(String sort_type) {
				this.sort_type = sort_type;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public void setStyle(String style) {
				this.style = style;
			}

			public void setSysadd(String sysadd) {
				this.sysadd = sysadd;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setTypeid(String typeid) {
				this.typeid = typeid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public void setUpdatetime(String updatetime) {
				this.updatetime = updatetime;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public void setZhengrenid(String zhengrenid) {
				this.zhengrenid = zhengrenid;
			}

			public void setJiemu_lists(List<JiemuListsBean> jiemu_lists) {
				this.jiemu_lists = jiemu_lists;
			}

			public void setTutors(List<TutorsBean> tutors) {
				this.tutors = tutors;
			}

			/**
			 * Both price fields are Strings, so arithmetic needs parsing. For example, "12.50"
			 * becomes a number only in the caller, and a malformed value fails there rather than
			 * here.
			 */
			public static class GoodsBean implements Serializable {
				private String id;
				private String price;
				private String price2;
				private String title;
				private String typeid;

				public String getId() {
					return id;
				}

				public String getPrice() {
					return price;
				}

				public String getPrice2() {
					return price2;
				}

				public String getTitle() {
					return title;
				}

				public String getTypeid() {
					return typeid;
				}

				public void setId(String id) {
					this.id = id;
				}

				public void setPrice(String price) {
					this.price = price;
				}

				public void setPrice2(String price2) {
					this.price2 = price2;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public void setTypeid(String typeid) {
					this.typeid = typeid;
				}
			}

			/**
			 * Every field is a String, including flag-like ones such as is_buy and vip_flag.
			 * Checks against them must compare text with equals, for example equals("1"), rather
			 * than compare numbers.
			 */
			public static class JiemuListsBean implements Serializable {
				private String audio;
				private String author;
				private String catid;
				private String comments;
				private String description;
				/**
				 * Kept as raw text. No format or unit is enforced here, so any conversion to a
				 * time value is up to the caller.
				 */
				private String duration;
				private String favorites;
				private String goods_typeid;
				private String goodsid;
				private String hits;
				private String hits1;
				private String id;
				private String inputtime;
				private String is_buy;
				private String is_original;
				private String jiemuid;
				private String keywords;
				private String listorder;
				private String name;
				private String platform;
				private String posids;
				private String qupuid;
				private String status;
				private String style;
				private String sysadd;
				private String thumb;
				private String title;
				private String typeid;
				private String uid;
				private String updatetime;
				private String url;
				private String username;
				private String videoid;
				private String vip_flag;
				private String zhengquid;
				private String zhengren;
				private String zhengrenid;

				public String getAudio() {
					return audio;
				}

				public String getAuthor() {
					return author;
				}

				public String getCatid() {
					return catid;
				}

				public String getComments() {
					return comments;
				}

				public String getDescription() {
					return description;
				}

				public String getDuration() {
					return duration;
				}

				public String getFavorites() {
					return favorites;
				}

				public String getGoods_typeid() {
					return goods_typeid;
				}

				public String getGoodsid() {
					return goodsid;
				}

				public String getHits() {
					return hits;
				}

				public String getHits1() {
					return hits1;
				}

				public String getId() {
					return id;
				}

				public String getInputtime() {
					return inputtime;
				}

				public String getIs_buy() {
					return is_buy;
				}

				public String getIs_original() {
					return is_original;
				}

				public String getJiemuid() {
					return jiemuid;
				}

				public String getKeywords() {
					return keywords;
				}

				public String getListorder() {
					return listorder;
				}

				public String getName() {
					return name;
				}

				public String getPlatform() {
					return platform;
				}

				public String getPosids() {
					return posids;
				}

				public String getQupuid() {
					return qupuid;
				}

				public String getStatus() {
					return status;
				}

				public String getStyle() {
					return style;
				}

				public String getSysadd() {
					return sysadd;
				}

				public String getThumb() {
					return thumb;
				}

				public String getTitle() {
					return title;
				}

				public String getTypeid() {
					return typeid;
				}

				public String getUid() {
					return uid;
				}

				public String getUpdatetime() {
					return updatetime;
				}

				public String getUrl() {
					return url;
				}

				public String getUsername() {
					return username;
				}

				public String getVideoid() {
					return videoid;
				}

				public String getVip_flag() {
					return vip_flag;
				}

				public String getZhengquid() {
					return zhengquid;
				}

				public String getZhengren() {
					return zhengren;
				}

				public String getZhengrenid() {
					return zhengrenid;
				}

				public void setAudio(String audio) {
					this.audio = audio;
				}

				public void setAuthor(String author) {
					this.author = author;
				}

				public void setCatid(String catid) {
					this.catid = catid;
				}

				public void setComments(String comments) {
					this.comments = comments;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public void setDuration(String duration) {
					this.duration = duration;
				}

				public void setFavorites(String favorites) {
					this.favorites = favorites;
				}

				public void setGoods_typeid(String goods_typeid) {
					this.goods_typeid = goods_typeid;
				}

				public void setGoodsid(String goodsid) {
					this.goodsid = goodsid;
				}

				public void setHits(String hits) {
					this.hits = hits;
				}

				public void setHits1(String hits1) {
					this.hits1 = hits1;
				}

				public void setId(String id) {
					this.id = id;
				}

				public void setInputtime(String inputtime) {
					this.inputtime = inputtime;
				}

				public void setIs_buy(String is_buy) {
					this.is_buy = is_buy;
				}

				public void setIs_original(String is_original) {
					this.is_original = is_original;
				}

				public void setJiemuid(String jiemuid) {
					this.jiemuid = jiemuid;
				}

				public void setKeywords(String keywords) {
					this.keywords = keywords;
				}

				public void setListorder(String listorder) {
					this.listorder = listorder;
				}

				public void setName(String name) {
					this.name = name;
				}

				public void setPlatform(String platform) {
					this.platform = platform;
				}

				public void setPosids(String posids) {
					this.posids = posids;
				}

				public void setQupuid(String qupuid) {
					this.qupuid = qupuid;
				}

				public void setStatus(String status) {
					this.status = status;
				}

				public void setStyle(String style) {
					this.style = style;
				}

				public void setSysadd(String sysadd) {
					this.sysadd = sysadd;
				}

				public void setThumb(String thumb) {
					this.thumb = thumb;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public void setTypeid(String typeid) {
					this.typeid = typeid;
				}

				public void setUid(String uid) {
					this.uid = uid;
				}

				public void setUpdatetime(String updatetime) {
					this.updatetime = updatetime;
				}

				public void setUrl(String url) {
					this.url = url;
				}

				public void setUsername(String username) {
					this.username = username;
				}

				public void setVideoid(String videoid) {
					this.videoid = videoid;
				}

				public void setVip_flag(String vip_flag) {
					this.vip_flag = vip_flag;
				}

				public void setZhengquid(String zhengquid) {
					this.zhengquid = zhengquid;
				}

				public void setZhengren(String zhengren) {
					this.zhengren = zhengren;
				}

				public void setZhengrenid(String zhengrenid) {
					this.zhengrenid = zhengrenid;
				}
			}

			/**
			 * Four String fields only. Like DataBean, videoids is a single String, so splitting it
			 * into separate ids is left to the caller.
			 */
			public static class TutorsBean implements Serializable {
				private String id;
				private String thumb;
				private String title;
				private String videoids;

				public String getId() {
					return id;
				}

				public String getThumb() {
					return thumb;
				}

				public String getTitle() {
					return title;
				}

				public String getVideoids() {
					return videoids;
				}

				public void setId(String id) {
					this.id = id;
				}

				public void setThumb(String thumb) {
					this.thumb = thumb;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public void setVideoids(String videoids) {
					this.videoids = videoids;
				}
			}
		}
	}
}
