/*
 * Builds string maps of request parameters. initTextParams supplies the request date, the time and
 * a ten-character sequence number from BillNoGenerater. Every other method starts from that map
 * and adds its own keys, using the fixed product number and issuing bank constants and, in several
 * methods, fixed sample values.
 */
package cn.mm.ecommerce.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataUtils {

    //产品编号
    private static final String PRDTNO = "4821";
    //发卡行
    private static final String OPENBRH = "0229000003";
    //商户号
    private static final String MER_ID = "YOUR_MERCHANT_ID";

    public DataUtils() {
    }

    public static Map<String, String> initTextParams() {
        Map<String, String> compute = new HashMap<String, String>();
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatTime = new SimpleDateFormat("HHmmss");
        String reqDate = formatDay.format(new Date());
        String reqTime = formatTime.format(new Date());
        // A new sequence number is made on every call, so each map built from this one carries its
        // own req_seq.
        String interBillNo = BillNoGenerater.getInstance().getInterBillNo();
        compute.put("req_dt", reqDate);
        compute.put("req_tm", reqTime);
        compute.put("req_seq", interBillNo);
        return compute;
    }

    /**
     * Apart from the three request fields, every value is fixed, so this map never reflects caller
     * input.
     */
    public static Map<String, String> virtualAdd() {
        Map<String, String> compute = initTextParams();
        compute.put("prdt_no", PRDTNO);
        compute.put("open_brh", OPENBRH);
        compute.put("phone_no", "13800000001");
        compute.put("password", "123456");
        compute.put("name", "测试用户1");
        compute.put("pid_cd", "110101199001011234");
        compute.put("opr_id", "open");
        compute.put("channel_detail", "01|02|03");
        compute.put("bank_card_no", "123456");

        return compute;
    }

    public static Map<String, String> bindCard() {
        Map<String, String> compute = initTextParams();
        compute.put("card_id", "110101199001011234");
        compute.put("open_brh", OPENBRH);
        compute.put("cust_id", "0000000002");
        compute.put("opr_id", "open");

        return compute;
    }

    /**
     * Fills the same keys with the same values as bindCard, so only the call site tells the two
     * apart.
     */
    public static Map<String, String> unbindCard() {
        Map<String, String> compute = initTextParams();
        compute.put("card_id", "110101199001011234");
        compute.put("open_brh", OPENBRH);
        compute.put("cust_id", "0000000002");
        compute.put("opr_id", "open");

        return compute;
    }

    public static Map<String, String> getTradeDetail(String begin_date, String end_date, String cust_id, int page_no, int page_size) {
        // The page number and size are turned into strings by appending an empty string; a null
        // date or customer id goes into the map as given.
        Map compute = initTextParams();
        compute.put("begin_date", begin_date);
        compute.put("end_date", end_date);
        compute.put("page_no", page_no + "");
        compute.put("page_size", page_size + "");
        compute.put("open_brh", OPENBRH);
        compute.put("cust_id", cust_id);
        compute.put("prdt_no", PRDTNO);
        return compute;
    }

    /**
     * Builds a charge with a fixed amount of 100 for a fixed customer, with the merchant id from
     * MER_ID.
     */
    public static Map<String, String> consume() {
        Map<String, String> compute = initTextParams();
        compute.put("cust_id", "13800000002");
        compute.put("prdt_no", PRDTNO);
        compute.put("open_brh", OPENBRH);
        compute.put("password", "123456");
        compute.put("open_brh", OPENBRH);
        compute.put("mer_id", MER_ID);
        compute.put("amount", "100");
        return compute;
    }


    /**
     * Adds only the caller's four values on top of the request fields, with no product or bank
     * constants.
     */
    public static Map<String, String> channelVerificationJinting(String name, String idcard, String bankCardNo, String phone) {
        Map<String, String> compute = initTextParams();
        compute.put("name", name);
        compute.put("idcard", idcard);
        compute.put("bankCardNo", bankCardNo);
        compute.put("phone", phone);
        return compute;
    }


    public static Map<String, String> cardInfoQueryWithExtCustId(String cust_id, String phone_no) {
        Map<String, String> compute = initTextParams();
        compute.put("cust_id", cust_id);
        compute.put("prdt_no", PRDTNO);
        compute.put("open_brh", OPENBRH);
        compute.put("phone_no", phone_no);
        compute.put("page_no", "1");
        // Always asks for the first page of ten records.
        compute.put("page_size", "10");
        return compute;
    }

}
