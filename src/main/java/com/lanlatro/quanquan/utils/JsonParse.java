/*
 * Maps server JSON responses onto bean classes. Each static parser reads the top-level "data" key:
 * some expect a JSON array of items there, others an object whose own "data" array holds the
 * items, and the single-object methods map "data" itself. Each element is turned back into text
 * with toString and passed to JsonUtilComm.jsonToBean with the target class. When the input is
 * null or "data" is absent or JSON null, list methods return an empty list and most single-object
 * methods return null.
 */
package com.lanlatro.quanquan.utils;

import com.lanlatro.quanquan.bean.BannerVo;
import com.lanlatro.quanquan.bean.BookBean;
import com.lanlatro.quanquan.bean.BookVo;
import com.lanlatro.quanquan.bean.Catalog;
import com.lanlatro.quanquan.bean.CommitInfo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Consume;
import com.lanlatro.quanquan.bean.ContentInfo;
import com.lanlatro.quanquan.bean.DiscountInfo;
import com.lanlatro.quanquan.bean.GirlVo;
import com.lanlatro.quanquan.bean.GoldVo;
import com.lanlatro.quanquan.bean.PayInfo;
import com.lanlatro.quanquan.bean.RechargeVo;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
	/**
	 * Shared instance created on the first getInstance call; the parsers are static, so it only
	 * carries the commonality field.
	 */
	private static JsonParse jsonParse = null;
	/**
	 * Public and mutable: anyone holding the shared instance can read or replace it, and all
	 * callers see the same value.
	 */
	public CommonalityModel commonality;

	/**
	 * Lazy creation under the class lock, so concurrent first calls still produce a single
	 * instance.
	 */
	public static synchronized JsonParse getInstance() {
		if (jsonParse == null) {
			jsonParse = new JsonParse();
		}
		return jsonParse;
	}

	//轮播图
	public static List<BannerVo> getAdListJson(JSONObject jsonObject) {
		List<BannerVo> banners=new ArrayList<>();
		// isNull is true both when the key is missing and when it holds JSON null, so either case
		// skips parsing and returns the empty list.
		if (jsonObject != null && !jsonObject.isNull("data")) {
			// This parser expects "data" to be an array of objects, not the nested object form
			// used by getRecommendJson1 and others.
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				// Each element is converted to text and bound to BannerVo by JsonUtilComm; list
				// order matches the array order.
				BannerVo  banner= JsonUtilComm.jsonToBean(json.toString(), BannerVo.class);
				banners.add(banner);
			}
		}
		return banners;
	}
	/**
	 * Same flat shape as getAdListJson: "data" is an array of Recommend objects.
	 */
	public static List<Recommend> getRecommendJson(JSONObject jsonObject) {
		List<Recommend> recommends=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				Recommend  recommend= JsonUtilComm.jsonToBean(json.toString(), Recommend.class);
				recommends.add(recommend);
			}
		}
		return recommends;
	}
	/**
	 * Handles the nested shape {"data": {"data": [...]}}: the outer "data" must be an object, and
	 * its inner array holds the items.
	 */
	public static List<Recommend> getRecommendJson1(JSONObject jsonObject) {
		List<Recommend> recommends=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			JSONArray jsonArray = jsonObject1.optJSONArray("data");
			// A missing or non-array inner "data" returns the empty list before the loop.
			if (jsonArray == null)
				return recommends;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				Recommend  recommend= JsonUtilComm.jsonToBean(json.toString(), Recommend.class);
				recommends.add(recommend);
			}
		}
		return recommends;
	}
	/**
	 * Reads "data" as a flat array of plain values rather than objects; optString turns each
	 * element into text, e.g. a number 5 becomes "5".
	 */
	public static List<String> getSelcherJson(JSONObject jsonObject) {
		List<String> words=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				String word= jsonArray.optString(i);
				words.add(word);
			}
		}
		return words;
	}
	/**
	 * Same nested shape and result as getRecommendJson1; it only differs in testing for an empty
	 * array before looping, which yields the same empty list.
	 */
	public static List<Recommend> getRecommendsJson(JSONObject jsonObject) {
		List<Recommend> recommends=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			JSONArray jsonArray = jsonObject1.optJSONArray("data");
			if (jsonArray != null && jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.optJSONObject(i);
					Recommend recommend = JsonUtilComm.jsonToBean(json.toString(), Recommend.class);
					recommends.add(recommend);
				}
			}
		}
		return recommends;
	}
	/**
	 * Nested shape; returns Catalog entries in array order, or an empty list when the inner array
	 * is absent.
	 */
	public static List<Catalog> getCatalogJson(JSONObject jsonObject) {
		List<Catalog> catalogs=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			JSONArray jsonArray = jsonObject1.optJSONArray("data");
			if (jsonArray == null)
				return catalogs;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				Catalog  catalog= JsonUtilComm.jsonToBean(json.toString(), Catalog.class);
				catalogs.add(catalog);
			}
		}
		return catalogs;
	}
	/**
	 * Flat shape: "data" is itself the array of comment objects.
	 */
	public static List<CommitInfo> getCommitJson(JSONObject jsonObject) {
		List<CommitInfo> commitInfos=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				CommitInfo  commitInfo= JsonUtilComm.jsonToBean(json.toString(), CommitInfo.class);
				commitInfos.add(commitInfo);
			}
		}
		return commitInfos;
	}
	public static ContentInfo getContentJSON(JSONObject jsonObject) {
		// Starts from a blank ContentInfo, so unlike the other single-object parsers this never
		// returns null when "data" is absent; when present, the blank object is replaced by the
		// parsed one.
		ContentInfo content=new ContentInfo();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject json = jsonObject.optJSONObject("data");
			content  = JsonUtilComm.jsonToBean(json.toString(), ContentInfo.class);
		}
		return content;
	}
	/**
	 * Nested shape; each inner element becomes a BookVo.
	 */
	public static List<BookVo> getBookJson(JSONObject jsonObject) {
		List<BookVo> books=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			JSONArray jsonArray = jsonObject1.optJSONArray("data");
			if (jsonArray == null)
				return books;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				BookVo book= JsonUtilComm.jsonToBean(json.toString(), BookVo.class);
				books.add(book);
			}
		}
		return books;
	}
	/**
	 * Nested shape, mapped to BookBean instead of BookVo.
	 */
	public static List<BookBean> getReadJSON(JSONObject jsonObject) {
		List<BookBean> books=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			JSONArray jsonArray = jsonObject1.optJSONArray("data");
			if (jsonArray == null)
				return books;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				BookBean book= JsonUtilComm.jsonToBean(json.toString(), BookBean.class);
				books.add(book);
			}
		}
		return books;
	}
	/**
	 * Flat shape: "data" is an array of GirlVo objects.
	 */
	public static List<GirlVo> getTypesJSON(JSONObject jsonObject) {
		List<GirlVo> girlVos=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				GirlVo girlVo= JsonUtilComm.jsonToBean(json.toString(), GirlVo.class);
				girlVos.add(girlVo);
			}
		}
		return girlVos;
	}
	public static UserInfo getUserInfoJSON(JSONObject jsonObject) {
		// Stays null when "data" is absent, so callers must check before use.
		UserInfo userInfo=null;
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject json = jsonObject.optJSONObject("data");
			userInfo= JsonUtilComm.jsonToBean(json.toString(), UserInfo.class);
		}
		return userInfo;
	}
	public static List<RechargeVo> getRecharJSON(JSONObject jsonObject) {
		List<RechargeVo> recharges=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			JSONArray jsonArray = jsonObject1.optJSONArray("data");
			// Returns early for a missing or zero-length inner array; an empty array would give
			// the same empty list through the loop.
			if (jsonArray == null || jsonArray.length() <= 0)
				return recharges;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				RechargeVo recharge= JsonUtilComm.jsonToBean(json.toString(), RechargeVo.class);
				recharges.add(recharge);
			}
		}
		return recharges;
	}
	/**
	 * Nested shape, mapped to Consume entries.
	 */
	public static List<Consume> geCusumeJSON(JSONObject jsonObject) {
		List<Consume> consumes=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			JSONArray jsonArray = jsonObject1.optJSONArray("data");
			if (jsonArray == null)
				return consumes;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				Consume consume= JsonUtilComm.jsonToBean(json.toString(), Consume.class);
				consumes.add(consume);
			}
		}
		return consumes;
	}
	/**
	 * Flat shape despite the 1 suffix: "data" is an array of GoldVo objects.
	 */
	public static List<GoldVo> getAmountJson1(JSONObject jsonObject) {
		List<GoldVo> goldVos=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				GoldVo  goldVo= JsonUtilComm.jsonToBean(json.toString(), GoldVo.class);
				goldVos.add(goldVo);
			}
		}
		return goldVos;
	}
	/**
	 * Maps the "data" object to one BookVo, or returns null when it is absent.
	 */
	public static BookVo getBooVojson(JSONObject jsonObject) {
		BookVo bookVo=null;
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject json = jsonObject.optJSONObject("data");
			bookVo= JsonUtilComm.jsonToBean(json.toString(), BookVo.class);
		}
		return bookVo;
	}
	/**
	 * Single-object counterpart of getCommitJson: "data" is one comment object, not an array.
	 */
	public static CommitInfo getCommentJson(JSONObject jsonObject) {
		CommitInfo commitInfo=null;
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject json = jsonObject.optJSONObject("data");
			commitInfo= JsonUtilComm.jsonToBean(json.toString(), CommitInfo.class);
		}
		return commitInfo;
	}
	public static PayInfo getWxPayJson(JSONObject jsonObject) {
		PayInfo payInfo=null;
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONObject json = jsonObject.optJSONObject("data");
			payInfo= JsonUtilComm.jsonToBean(json.toString(), PayInfo.class);
			// Whatever the server sent for packageX is overwritten with this fixed value after
			// binding.
			payInfo.setPackageX("Sign=WXPay");
		}
		return payInfo;
	}

	/**
	 * Flat shape: "data" is an array of DiscountInfo objects, returned in array order.
	 */
	public static List<DiscountInfo> getDiscountJSON(JSONObject jsonObject) {
		List<DiscountInfo> list=new ArrayList<>();
		if (jsonObject != null && !jsonObject.isNull("data")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				DiscountInfo  discount= JsonUtilComm.jsonToBean(json.toString(), DiscountInfo.class);
				list.add(discount);
			}
		}
		return list;
	}

}
