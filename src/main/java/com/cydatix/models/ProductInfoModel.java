/*
 * Builds a product-detail tree from nested JSON, walking the outer levels by hand with org.json.
 * The top level supplies agreement and product_intro. Its info object supplies fengkong, and
 * info's jieshao object supplies a name and a list whose first three entries go into JieShaoBean.
 * Sub-objects are passed on as text to ColumnProject, which parses with Gson, and to
 * NameValuePair. Info, ColumnProject and JieShaoBean are holders that only this walk fills.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@description 产品详情
 */
public class ProductInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productIntro;
	private String agreement;
	private Info info;

	/**
	 * Returns null only for null or empty text. The model is created before any key is read, so an
	 * exception part-way returns a partly filled model rather than null. Such exceptions include a
	 * missing agreement, info, fengkong or jieshao key. In that case info stays unset, because
	 * setInfo runs last.
	 */
	public static ProductInfoModel parseModel(String jsonStr) {
		ProductInfoModel model = null;
		try {
			if (jsonStr != null && jsonStr.length() > 0) {
				model = new ProductInfoModel();
				JSONObject response = new JSONObject(jsonStr);
				model.setAgreement(response.getString("agreement"));
				// optString gives an empty string when product_intro is absent, whereas getString
				// on agreement throws and ends the parse.
				model.setProductIntro(response.optString("product_intro"));
				Info info = new Info();
				// response is reassigned twice: first to the info object, then to info's jieshao
				// object. So name and list are looked up inside info.jieshao, not at the top
				// level.
				response = response.getJSONObject("info");
				info.setFengKong(ColumnProject.parseModel(response
						.getString("fengkong")));
				response = response.getJSONObject("jieshao");
				info.setJieShaoName(response.getString("name"));
				JSONArray array = response.getJSONArray("list");
				// The list needs at least three entries: indexes 0 and 1 become ColumnProject and
				// index 2 becomes NameValuePair. With one or two entries, getString(1) or
				// getString(2) throws and the catch runs. The returned model then has no info.
				if (array != null && array.length() > 0) {
					JieShaoBean bean = new JieShaoBean();
					bean.setInfo1(ColumnProject
							.parseModel(array.getString(0)));
					bean.setInfo2(ColumnProject
							.parseModel(array.getString(1)));
					bean.setInfo3(NameValuePair.parseModel(array.getString(2)));
					info.setJieShaoContent(bean);
				}

				model.setInfo(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	/**
	 * Groups the fengkong column, the jieshao name and the jieshao entries. setInfo attaches it to
	 * the model only after all of them parsed.
	 */
	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;

		private ColumnProject fengKong;
		private JieShaoBean jieShaoContent;
		private String jieShaoName;

		public ColumnProject getFengKong() {
			return fengKong;
		}

		public void setFengKong(ColumnProject fengKong) {
			this.fengKong = fengKong;
		}

		public JieShaoBean getJieShaoContent() {
			return jieShaoContent;
		}

		public void setJieShaoContent(JieShaoBean jieShaoContent) {
			this.jieShaoContent = jieShaoContent;
		}

		public String getJieShaoName() {
			return jieShaoName;
		}

		public void setJieShaoName(String jieShaoName) {
			this.jieShaoName = jieShaoName;
		}

	}

	/**
	 * Gson binds the name key to name and the list array to coList. The element type comes from
	 * the field's generic declaration.
	 */
	public static class ColumnProject implements Serializable {

		private static final long serialVersionUID = 1L;

		@SerializedName("name")
		private String name;
		@SerializedName("list")
		private List<NameValuePair> coList;

		/**
		 * Returns null for null or empty text, and whenever Gson throws, since the exception is
		 * only printed. ProductInfoModel.parseModel stores that null as is.
		 */
		public static ColumnProject parseModel(String jsonStr) {
			ColumnProject model = null;
			try {
				Gson gson = new GsonBuilder().serializeNulls().create();
				Type type = new TypeToken<ColumnProject>() {
				}.getType();
				model = gson.fromJson(jsonStr, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<NameValuePair> getCoList() {
			return coList;
		}

		public void setCoList(List<NameValuePair> coList) {
			this.coList = coList;
		}
	}

	/**
	 * Holds the first three jieshao list entries in order, two column entries and one
	 * NameValuePair, and only parseModel fills it.
	 */
	public static class JieShaoBean implements Serializable {

		private ColumnProject info1;
		private ColumnProject info2;
		private NameValuePair info3;

		public ColumnProject getInfo1() {
			return info1;
		}

		public void setInfo1(ColumnProject info1) {
			this.info1 = info1;
		}

		public ColumnProject getInfo2() {
			return info2;
		}

		public void setInfo2(ColumnProject info2) {
			this.info2 = info2;
		}

		public NameValuePair getInfo3() {
			return info3;
		}

		public void setInfo3(NameValuePair info3) {
			this.info3 = info3;
		}

	}

}
