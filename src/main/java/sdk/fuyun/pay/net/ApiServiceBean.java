/*
 * Holds the domain key that every ApiNet request passes to getApiServer.
 */
package sdk.fuyun.pay.net;

public class ApiServiceBean {
    public static final String PAY_DOMAIN_KEY = "pay_domain_key";
}
