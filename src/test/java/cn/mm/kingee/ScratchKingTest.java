package cn.mm.kingee;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import mallserver.ServerRule;

import org.junit.Rule;
import org.junit.Test;

public class ScratchKingTest {
    @Rule
    public ServerRule server = new ServerRule();

    static String post(String path, String context) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mall.server") + "/BOSS/services/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("context=" + URLEncoder.encode(context, "UTF-8") + "&checkKey=%7B%7D").getBytes("UTF-8"));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void dump() throws Exception {
        for (String[] p : new String[][]{{"shop/getShopRecommends", ""}, {"shop/getShops", "{\"shopType\":0,\"buildingId\":\"99907700001\",\"orderby\":1,\"x\":60,\"y\":20}"},
                {"shop/getShopInfo", "{\"shopId\":\"1001\",\"userCode\":\"U0002\"}"}, {"shop/getShopComment", "{\"shopId\":\"1001\"}"},
                {"shop/getShopByFuzzy", "{\"shopName\":\"咖啡\",\"projectId\":\"PROJECT158CE494A1B\",\"buildingId\":\"99907700001\"}"}}) {
            try {
                System.out.println(p[0] + " => " + post(p[0], p[1]));
            } catch (Exception e) {
                System.out.println(p[0] + " => " + e);
            }
        }
    }
}
