/*
 * Serializable discount rule. It holds an id and name, trigger conditions (a time text, an order
 * amount, and commodity, store and whole-shop values) and the DiscountFormInfo it applies. It has
 * accessors only and no evaluation of the conditions.
 */
package cn.mm.ecommerce.datamodel;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
	/**
	 * The fixed UID keeps older serialized forms readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String tiggerTime; // 活动的时间
	private float tiggerAmount; // 订单金额
	/**
	 * The commodity, store and whole-shop triggers are boxed Integers, so they can be null.
	 * tiggerAmount is a primitive float and defaults to 0.
	 */
	private Integer tiggerCommodity; // 商品ID
	private Integer tiggerStore; // 店铺ID
	private Integer tiggerAll; // 全场

	/**
	 * Serializing succeeds only if a non-null DiscountFormInfo is itself Serializable.
	 */
	private DiscountFormInfo discountForm;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTiggerTime(String tiggerTime) {
		this.tiggerTime = tiggerTime;
	}

	public String getTiggerTime() {
		return tiggerTime;
	}

	public void setTiggerCommodity(Integer tiggerCommodity) {
		this.tiggerCommodity = tiggerCommodity;
	}

	public Integer getTiggerCommodity() {
		return tiggerCommodity;
	}

	public void setTiggerStore(Integer tiggerStore) {
		this.tiggerStore = tiggerStore;
	}

	public Integer getTiggerStore() {
		return tiggerStore;
	}

	public void setTiggerAll(Integer tiggerAll) {
		this.tiggerAll = tiggerAll;
	}

	public Integer getTiggerAll() {
		return tiggerAll;
	}

	public void setTiggerAmount(float tiggerAmount) {
		this.tiggerAmount = tiggerAmount;
	}

	public float getTiggerAmount() {
		return tiggerAmount;
	}

	public void setDiscountForm(DiscountFormInfo discountForm) {
		this.discountForm = discountForm;
	}

	public DiscountFormInfo getDiscountForm() {
		return discountForm;
	}
}
