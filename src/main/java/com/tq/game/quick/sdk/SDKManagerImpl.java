/*
 * Bridges the JavaScript side of an Egret native launcher to the QuickSDK channel SDK.
 * initListeners registers notifiers that turn SDK results for init, login, logout, account switch,
 * payment and exit into JSON strings, which are sent back through
 * NativeLauncher.callExternalInterface. initSDK, toLogin, toLogout, pay, setGameRoleInfo and
 * exitApp(Activity) forward requests the other way. One lazily created instance keeps the channel
 * values captured at init, and later login payloads reuse them. initListeners should run before
 * initSDK so that the init notifier is in place, and a cancelled or failed login reopens the login
 * screen at once.
 */
package com.tq.game.quick.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManagerImpl implements SDKManager
{
	/**
	 * Holds the fully qualified class name, which every Log call in this class uses as its tag.
	 */
	private String TAG = getClass().getName();
	/**
	 * Sole instance, created on first getInstance call and kept for the life of the process.
	 */
	private static SDKManagerImpl sdkManager;
	private boolean InitResult = false;
	private boolean LoginResult = false;
 	/**
 	 * Stays 0 until the init success callback fills it; ChannelID is sent as "channel" in every
 	 * login and switch-account payload.
 	 */
 	private int ChannelID = 0;
 	private int ChannelType = 0;

	/**
	 * Sent together with the Activity to Sdk.init in initSDK.
	 */
	private String Product_Code = "YOUR_PRODUCT_CODE";
	private String Product_Key = "YOUR_PRODUCT_KEY";
	//请勿删除
 	private SDKManagerImpl() {}
 	
 	/**
 	 * 获取单例对象
 	 * @return 实例化后的对象
 	 */
 	public synchronized static SDKManagerImpl getInstance()
 	{
 		// The method is synchronized, so two threads cannot both see null here and build separate
 		// instances.
 		if (sdkManager == null) 
 		{
 			sdkManager = new SDKManagerImpl();
		}
 		return sdkManager;
	}

 	/**
 	 * 设置SDK的监听回调方法
 	 * @param activity
 	 * @param launcher
 	 */
	public void initListeners(final Activity activity, final NativeLauncher launcher)
	{
		// One try wraps every setter, so an exception in one setter skips registration of all
		// notifiers after it, and only a log entry records it.
		try
		{
			//初始化回调函数
 			QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
				@Override
				public void onSuccess() 
				{
					// Channel values are read only once init has succeeded, and they replace the 0
					// defaults that any earlier login payload would carry.
					ChannelID = Extend.getInstance().getChannelType();
					ChannelType = Extend.getInstance().getChannelType();
					Log.d(TAG, "SDK初始化成功，ChannelID = " + ChannelID + ", ChannelType = " + ChannelType);
				
					try 
					{
						JSONObject retJSONObject = new JSONObject();
						retJSONObject.put("ChannelID", ChannelID);
						retJSONObject.put("ChannelType", ChannelType);
					
						// The JS side receives a string such as {"ChannelID":5,"ChannelType":5};
						// if building the JSON fails, the error is only logged and no initCallBack
						// is sent.
						launcher.callExternalInterface("initCallBack", retJSONObject.toString());
						Log.d(TAG, "调用native方法成功");
					} 
					catch (JSONException e) 
					{
						Log.e(TAG, "初始化Native通讯JSON组装出现异常", e);
					}
				}
				
				@Override
				public void onFailed(String message, String trace) 
				{
					// Failure is only logged, and nothing is sent to the launcher, so the JS side
					// gets no init reply.
					Log.d(TAG, "SDK初始化失败，原因：" + message);
				}
			});
			
			//登陆回调
			QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

				// Cancel and failure both call toLogin again with the Activity and launcher
				// captured here, so closing the login page reopens it; there is no retry limit.
				@Override
				public void onCancel()//登录页面关闭后，重新打开登录页面
				{
					toLogin(activity, launcher);
				}

				@Override
				public void onFailed(String message, String trace)//登录失败，重新打开登录页面
				{
					toLogin(activity, launcher);
				}

				@Override
				public void onSuccess(UserInfo userInfo)//登录成功
				{
					// The payload marks success with res as the string "0", not a number, and
					// "channel" carries the ChannelID captured at init.
					String userID 		= userInfo.getUID();
					String userName 	= userInfo.getUserName();
					String userToken 	= userInfo.getToken();

					Log.d(TAG, "用户登陆成功：UID = " + userID + ",username = " + userName);

					try 
					{
						JSONObject retJSONObject = new JSONObject();
						retJSONObject.put("res", "0");
						retJSONObject.put("UID", userID);
						retJSONObject.put("username", userName);
						retJSONObject.put("token", userToken);
						retJSONObject.put("channel", ChannelID);
					
						// JS receives e.g.
						// {"res":"0","UID":"...","username":"...","token":"...","channel":5}.
						launcher.callExternalInterface("loginCallBack", retJSONObject.toString());
					} catch (JSONException e) 
					{
						Log.e(TAG, "登陆成功后返回信息组装JSON出现异常");
						e.printStackTrace();
					}
				}
			});
			
			//登出回调
			QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() 
			{
				@Override
				public void onSuccess() //退出成功
				{
					// A successful logout sends changeNum with an empty string, and a failed
					// logout sends nothing.
					launcher.callExternalInterface("changeNum","");
				}

				@Override
				public void onFailed(String message, String trace) //退出失败
				{
				}
			});
			
			//切换账号回调
			QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier()
			{
				@Override
				public void onCancel() //切换账号页面关闭
				{
				}

				@Override
				public void onFailed(String message, String trace) //切换账号失败
				{
				}

				@Override
				public void onSuccess(UserInfo userInfo) //切换账号成功
				{
					String userID 		= userInfo.getUID();
					String userName 	= userInfo.getUserName();
					String userToken 	= userInfo.getToken();

					Log.d(TAG, "用户切换成功：UID = " + userID + ",username = " + userName);
					
					// changeNum goes out first; the new account is then reported through
					// loginCallBack with the same fields as a fresh login, so JS handles both the
					// same way.
					launcher.callExternalInterface("changeNum","");

					try 
					{
						JSONObject retJSONObject = new JSONObject();
						retJSONObject.put("res", "0");
						retJSONObject.put("UID", userID);
						retJSONObject.put("username", userName);
						retJSONObject.put("token", userToken);
						retJSONObject.put("channel", ChannelID);
					
						launcher.callExternalInterface("loginCallBack", retJSONObject.toString());
					} catch (JSONException e) 
					{
						Log.e(TAG, "切换账号成功后返回信息组装JSON出现异常");
						e.printStackTrace();
					}
				}
			});
			
			//支付回调
			QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

				@Override
				public void onCancel(String cpOrderID) 		//支付页面关闭
				{
					// A cancel is only logged; the JS side gets no payCallBack for it.
					Log.d(TAG, "支付取消");
				}

				@Override
				public void onFailed(String cpOrderID, String message, String trace) //支付失败
				{
					Log.d(TAG, "支付失败，message = " + message + ", trace = " + trace);
					
					try 
					{
						JSONObject retJSONObject = new JSONObject();
						// res "1" marks failure, and cpOrderID lets JS match this reply to the
						// order it passed to pay.
						retJSONObject.put("res", "1");
						retJSONObject.put("cpOrderID", cpOrderID);
						retJSONObject.put("msg", message);
					
						launcher.callExternalInterface("payCallBack", retJSONObject.toString());
					} catch (JSONException e) 
					{
						Log.e(TAG, "支付失败后返回信息组装JSON出现异常");
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) //支付成功
				{
					Log.d(TAG, "支付成功：sdkOrderID = " + sdkOrderID + ", cpOrderID = " + cpOrderID + ", extrasParams" + extrasParams);
					
					try 
					{
						JSONObject retJSONObject = new JSONObject();
						// A success carries both the SDK's order ID and the game's own cpOrderID,
						// plus the extrasParams string that pay handed to the order.
						retJSONObject.put("res", "0");
						retJSONObject.put("sdkOrderID", sdkOrderID);
						retJSONObject.put("cpOrderID", cpOrderID);
						retJSONObject.put("extrasParams", extrasParams);
					
						launcher.callExternalInterface("payCallBack", retJSONObject.toString());
					} catch (JSONException e) 
					{
						Log.e(TAG, "支付成功后返回信息组装JSON出现异常");
						e.printStackTrace();
					}
				}
			});
			
			//退出游戏回调
			QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

				@Override
				public void onFailed(String message, String trace)//退出失败
				{
				}

				@Override
				public void onSuccess() //退出成功
				{
		            // Ends the process at once, so no code after the SDK's exit flow runs.
		            System.exit(0);
				}
			});
		} catch (Exception e) 
		{
			Log.e(TAG, "设置SDK的监听回调方法方法出现异常");
			e.printStackTrace();
		}
       
	}
	
	@Override
	public void initSDK(Activity activity)
	{
		try 
		{
			// The init result arrives through the InitNotifier set in initListeners; an exception
			// thrown here is only logged.
			Sdk.getInstance().init(activity, Product_Code, Product_Key);
		} catch (Exception e) 
		{
			Log.e(TAG, "调用SDK的初始化方法出现异常");
			e.printStackTrace();
		}
		
	}

	@Override
	public void toLogin(final Activity activity, final NativeLauncher launcher)
	{
		try 
		{
			// The login result arrives later through the LoginNotifier, not as a return value;
			// that notifier uses the launcher captured in initListeners.
			User.getInstance().login(activity);
		} catch (Exception e) 
		{
			Log.e(TAG, "调用SDK的展示登陆页面方法出现异常");
			e.printStackTrace();
		}
	}

	@Override
	public void toLogout(Activity activity)
	{
		try 
		{
			// A successful logout is reported to JS by the LogoutNotifier as changeNum.
			User.getInstance().logout(activity);
		} catch (Exception e) 
		{
			Log.e(TAG, "调用SDK的注销账号方法出现异常");
			e.printStackTrace();
		}
	}

	public void exitApp(final Activity activity)
	{
		try 
		{
			// When the channel shows its own exit dialog, the code calls exit directly so that two
			// dialogs don't stack.
			if (QuickSDK.getInstance().isShowExitDialog()) 
			{ 
				Sdk.getInstance().exit(activity);
			}else{
	            // The code shows its own confirm dialog; Cancel passes a null listener, so the
	            // dialog only closes.
	            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	            builder.setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming takes the same Sdk exit path, and the ExitNotifier then calls
						// System.exit(0) on success.
						Sdk.getInstance().exit(activity);
	                }
	            }).setNegativeButton("取消", null).show();
			}
		} catch (Exception e) 
		{
			Log.e(TAG, "调用SDK的退出方法出现异常");
			e.printStackTrace();
		}
	}

	@Override
	public void pay(Activity activity, final NativeLauncher launcher, String jsonStr)
	{
		try 
		{
			// Malformed jsonStr throws a JSONException here; the outer catch logs it, no payment
			// starts and JS gets no payCallBack.
			JSONObject jsonParam = new JSONObject(jsonStr);
			
			// Every key is optional and defaults to the empty string; getString also reads a
			// number such as 6 as "6".
			String RoleId = "";
			if (jsonParam.has("RoleId")) 
			{
				RoleId = jsonParam.getString("RoleId");
			}
			String goodsName = "";
			if (jsonParam.has("goodsName")) 
			{
				goodsName = jsonParam.getString("goodsName");
			}
			String cpOrderID = "";
			if (jsonParam.has("cpOrderID")) 
			{
				cpOrderID = jsonParam.getString("cpOrderID");
			}
			String count = "";
			if (jsonParam.has("count")) 
			{
				count = jsonParam.getString("count");
			}
			String amount = "";
			if (jsonParam.has("amount")) 
			{
				amount = jsonParam.getString("amount");
			}
			String extrasParams = "";
			if (jsonParam.has("extrasParams")) 
			{
				extrasParams = jsonParam.getString("extrasParams");
			}
			String serverID = "";
			if (jsonParam.has("serverID")) 
			{
				serverID = jsonParam.getString("serverID");
			}
			String serverName = "";
			if (jsonParam.has("serverName")) 
			{
				serverName = jsonParam.getString("serverName");
			}
			String gameRoleName = "";
			if (jsonParam.has("gameRoleName")) 
			{
				gameRoleName = jsonParam.getString("gameRoleName");
			}
			String gameRoleID = "";
			if (jsonParam.has("gameRoleID")) 
			{
				gameRoleID = jsonParam.getString("gameRoleID");
			}
			String vipLevel = "";
			if (jsonParam.has("vipLevel")) 
			{
				vipLevel = jsonParam.getString("vipLevel");
			}
			String gameRoleLevel = "";
			if (jsonParam.has("gameRoleLevel")) 
			{
				gameRoleLevel = jsonParam.getString("gameRoleLevel");
			}
			String partyName = "";
			if (jsonParam.has("partyName")) 
			{
				partyName = jsonParam.getString("partyName");
			}
			String gameRoleBalance = "";
			if (jsonParam.has("gameRoleBalance")) 
			{
				gameRoleBalance = jsonParam.getString("gameRoleBalance");
			}
			
			GameRoleInfo gameRole = new GameRoleInfo();
			gameRole.setServerID(serverID);
			gameRole.setServerName(serverName);
			gameRole.setGameRoleName(gameRoleName);
			gameRole.setGameRoleID(gameRoleID);
			gameRole.setGameUserLevel(gameRoleLevel);
			gameRole.setVipLevel(vipLevel);
			gameRole.setGameBalance(gameRoleBalance);
			gameRole.setPartyName(partyName);
			
			OrderInfo order = new OrderInfo();
			order.setCpOrderID(cpOrderID);
			order.setGoodsName(goodsName);
			// A missing count or amount leaves "" and makes parse throw NumberFormatException,
			// which aborts the payment. For example, "count":"2","amount":"6.0" gives 2 and 6.0.
			order.setCount(Integer.parseInt(count));
			order.setAmount(Double.parseDouble(amount));
			// The goods ID comes from the RoleId key, not from gameRoleID.
			order.setGoodsID(RoleId);
			order.setExtrasParams(extrasParams);
			
			// The payment outcome reaches JS through the PayNotifier as payCallBack.
			Payment.getInstance().pay(activity, order, gameRole);
			
		} catch (Exception e) 
		{
			Log.e(TAG, "调用SDK的支付方法出现异常");
			e.printStackTrace();
		}
	}
	
	public void setGameRoleInfo(Activity activity, String jsonStr)
	{
		try 
		{
			// Missing keys become empty strings and no numeric parsing happens, so only malformed
			// JSON stops this upload.
			JSONObject jsonParam = new JSONObject(jsonStr);
			
			String serverID = "";
			if (jsonParam.has("serverID")) 
			{
				serverID = jsonParam.getString("serverID");
			}
			String serverName = "";
			if (jsonParam.has("serverName")) 
			{
				serverName = jsonParam.getString("serverName");
			}
			String gameRoleName = "";
			if (jsonParam.has("gameRoleName")) 
			{
				gameRoleName = jsonParam.getString("gameRoleName");
			}
			String gameRoleID = "";
			if (jsonParam.has("gameRoleID")) 
			{
				gameRoleID = jsonParam.getString("gameRoleID");
			}
			String gameRoleBalance = "";
			if (jsonParam.has("gameRoleBalance")) 
			{
				gameRoleBalance = jsonParam.getString("gameRoleBalance");
			}
			String vipLevel = "";
			if (jsonParam.has("vipLevel")) 
			{
				vipLevel = jsonParam.getString("vipLevel");
			}
			String gameRoleLevel = "";
			if (jsonParam.has("gameRoleLevel")) 
			{
				gameRoleLevel = jsonParam.getString("gameRoleLevel");
			}
			String partyName = "";
			if (jsonParam.has("partyName")) 
			{
				partyName = jsonParam.getString("partyName");
			}
			String roleCreateTime = "";
			if (jsonParam.has("roleCreateTime")) 
			{
				roleCreateTime = jsonParam.getString("roleCreateTime");
			}
			String partyId = "";
			if (jsonParam.has("partyId")) 
			{
				partyId = jsonParam.getString("partyId");
			}
			String gameRoleGender = "";
			if (jsonParam.has("gameRoleGender")) 
			{
				gameRoleGender = jsonParam.getString("gameRoleGender");
			}
			String gameRolePower = "";
			if (jsonParam.has("gameRolePower")) 
			{
				gameRolePower = jsonParam.getString("gameRolePower");
			}
			String partyRoleId = "";
			if (jsonParam.has("partyRoleId")) 
			{
				partyRoleId = jsonParam.getString("partyRoleId");
			}
			String partyRoleName = "";
			if (jsonParam.has("partyRoleName")) 
			{
				partyRoleName = jsonParam.getString("partyRoleName");
			}
			String professionId = "";
			if (jsonParam.has("professionId")) 
			{
				professionId = jsonParam.getString("professionId");
			}
			String profession = "";
			if (jsonParam.has("profession")) 
			{
				profession = jsonParam.getString("profession");
			}
			String friendlist = "";
			if (jsonParam.has("friendlist")) 
			{
				friendlist = jsonParam.getString("friendlist");
			}
			
			GameRoleInfo gameRole = new GameRoleInfo();
			gameRole.setServerID(serverID);				// 游戏服务器id
			gameRole.setServerName(serverName);			// 游戏服务器名字
			gameRole.setGameRoleName(gameRoleName);		// 游戏角色名字
			gameRole.setGameRoleID(gameRoleID);			// 游戏角色id
			gameRole.setGameBalance(gameRoleBalance);	// 游戏货币余额
			gameRole.setVipLevel(vipLevel);				// vip等级
			gameRole.setGameUserLevel(gameRoleLevel);	// 角色等级
			gameRole.setPartyName(partyName);			// 所属帮派
			gameRole.setRoleCreateTime(roleCreateTime);	// 游戏角色创建时间
			gameRole.setPartyId(partyId);				// 所属帮派的id
			gameRole.setGameRoleGender(gameRoleGender);	// 角色性别
			gameRole.setGameRolePower(gameRolePower);	// 角色战力
			gameRole.setPartyRoleId(partyRoleId);		// 角色在所属帮派的id
			gameRole.setPartyRoleName(partyRoleName);	// 角色在所属帮派的名称
			gameRole.setProfessionId(professionId);		// 角色职业id
			gameRole.setProfession(profession);			// 角色职业名字
			gameRole.setFriendlist(friendlist);			// 好友列表
			
			// Sends all 17 role fields read above to the SDK; any exception is only logged.
			User.getInstance().setGameRoleInfo(activity, gameRole, true);
			
		} catch (Exception e) 
		{
			Log.e(TAG, "调用SDK的上传玩家信息方法出现异常");
			e.printStackTrace();
		}
	}

	/**
	 * This interface method takes no Activity and returns without doing anything;
	 * exitApp(Activity) shows the dialog and calls Sdk exit.
	 */
	@Override
	public void exitApp()
	{
	}
}
