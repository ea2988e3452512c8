/*
 * Serializable description of one commodity: ids and stock, icon ids, store name and description,
 * model, spec name, text fields, popularity and status, color and spec attribute lists,
 * distribution tags, start and expiry dates, names, three prices and a share page. It has only
 * getters and setters with no validation. Serialization succeeds only if the list implementations
 * and every non-null CommodityAttr in them are themselves Serializable.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CommodityDetail implements Serializable {
	/**
	 * The fixed UID keeps earlier serialized instances readable after compatible field changes.
	 * Changing it makes those instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int stock;
	/**
	 * Icons are stored as a list of Integer ids, not strings. setIcons keeps the caller's list
	 * reference.
	 */
	private List<Integer> icons;
	private int storeId;
	private String storeName;
	private String storeDescription;
	private String model;
	private String specName;
	private String description;
	private String distribution;
	private String purchaseNotes;
	/**
	 * popularity and status are plain ints with no range rule in this class.
	 */
	private int popularity;
	private int status;
	/**
	 * colors and specs share the CommodityAttr element type, but they are separate lists with
	 * separate accessors.
	 */
	private List<CommodityAttr> colors;
	private List<CommodityAttr> specs;
	/**
	 * Every list field starts null, and its setter stores the given reference without copying it.
	 */
	private List<String> distributionTags;
	/**
	 * The date getters return the stored Date objects. A caller that mutates one changes this
	 * detail too.
	 */
	private Date startTime;
	private Date expiryTime;

	private String name;
	private String shortName;
	/**
	 * priceCur and curPrice are two distinct fields with their own accessors. Setting one never
	 * updates the other or price.
	 */
	private float price;
	private float priceCur;
	private float curPrice;
	/**
	 * sharePage is kept as plain text and is not checked here.
	 */
	private String sharePage;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setIcons(List<Integer> icons) {
		this.icons = icons;
	}

	public List<Integer> getIcons() {
		return icons;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getStock() {
		return stock;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreDescription(String storeDescription) {
		this.storeDescription = storeDescription;
	}

	public String getStoreDescription() {
		return storeDescription;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getSpecName() {
		return specName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}

	public String getDistribution() {
		return distribution;
	}

	public void setPurchaseNotes(String purchaseNotes) {
		this.purchaseNotes = purchaseNotes;
	}

	public String getPurchaseNotes() {
		return purchaseNotes;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setColors(List<CommodityAttr> colors) {
		this.colors = colors;
	}

	public List<CommodityAttr> getColors() {
		return colors;
	}

	public void setSpecs(List<CommodityAttr> specs) {
		this.specs = specs;
	}

	public List<CommodityAttr> getSpecs() {
		return specs;
	}

	public void setDistributionTags(List<String> distributionTags) {
		this.distributionTags = distributionTags;
	}

	public List<String> getDistributionTags() {
		return distributionTags;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setExpiryTime(Date expiryTime) {
		this.expiryTime = expiryTime;
	}

	public Date getExpiryTime() {
		return expiryTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(float curPrice) {
		this.curPrice = curPrice;
	}

	public String getSharePage() {
		return sharePage;
	}

	public void setSharePage(String sharePage) {
		this.sharePage = sharePage;
	}

	public float getPriceCur() {
		return priceCur;
	}

	public void setPriceCur(float priceCur) {
		this.priceCur = priceCur;
	}
}
