package sdk.fuyun.pay;

/**
 * 接收接口返回结果
 */

public interface IDataCall {
	/**
	 * @param method 请求标识
	 * @param result 返回的JSON数据
	 */
	public void sdkCallBack(String method, String result);
	
	
}
