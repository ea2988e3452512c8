/*
 * Mutable bean describing one shop in detail. It holds display strings such as name, logo, banner,
 * address, phone and hours, a share page and a virtual counterpart, and the viewer's praise and
 * collection state with their counts. String fields start null, booleans false and counts 0. No
 * setter validates or derives anything, so related fields can disagree.
 */
package cn.mm.ecommerce.shop.datamodel;

/**
 * Detail of one shop; imageId is a comma-separated list of product image ids.
 */
public class ShopInfo {
    private String shopName;
    private String shopLogo;
    private String shopType;
    private String bannerImage;
    /**
     * Kept as text, so any unit or formatting arrives with the value; nothing here parses it into
     * a number.
     */
    private String distance;
    /**
     * Stored unsplit; readers split it on commas to get the individual product image ids, and this
     * class never checks the format.
     */
    private String imageId;
    private String add;
    private String poiId;
    private String tel;
    private String shopHours;
    private String shopInfo;
    private String sharePage;
    /**
     * The getter for this flag is isHasVirtual, the bean form of the name; the flag and
     * virtualShopId are set separately, and nothing here keeps the two consistent.
     */
    private boolean hasVirtual;
    private String virtualShopId;
    /**
     * praise and collection are flags, while praiseNum and collectionNum below are separate
     * counts; setting a flag does not change its count, so callers must update both.
     */
    private boolean praise;
    private boolean collection;
    private int praiseNum;
    private int collectionNum;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getShopHours() {
        return shopHours;
    }

    public void setShopHours(String shopHours) {
        this.shopHours = shopHours;
    }

    public String getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(String shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    public boolean isHasVirtual() {
        return hasVirtual;
    }

    public void setHasVirtual(boolean hasVirtual) {
        this.hasVirtual = hasVirtual;
    }

    public String getVirtualShopId() {
        return virtualShopId;
    }

    public void setVirtualShopId(String virtualShopId) {
        this.virtualShopId = virtualShopId;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }
}
