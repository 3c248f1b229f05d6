/*
 * Reads and changes the wired network settings and reports them to the rest of the program as
 * messages on the MsgQueue singleton. On MT03 and MT03B builds, both reading and writing go
 * through broadcasts to an external ethernet service. A one-shot receiver, held in the static
 * receiver field, turns the service's reply into a type 143 message (parameters) or a type 144
 * message (success flag). On other builds, getNetwork gathers the address and mask from ifconfig,
 * the gateway from ip route, DNS from getprop, the MAC from eth0 and the assignment mode through
 * reflection on EthernetManager. On those builds setNetwork builds an IpConfiguration by
 * reflection and passes it to setConfiguration.
 */
package com.branevia.api.engine;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCNetwork;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以太网
 * 
 */
public class EthernetEngine
{
	/**
	 * Holds the last registered reply receiver so that the next initReceiver call can unregister
	 * it before registering a new one; the receiver also unregisters itself after handling any one
	 * broadcast.
	 */
	private static BroadcastReceiver receiver;

	/**
	 * Reply actions of the ethernet service: success and error answer a set request, and the third
	 * carries the parameters asked for by a get request; initReceiver listens for all three.
	 */
	private static final String RETURN_SUCC_STR 						= "com.ethernetservice.RETURN_SUCC";          //成功广播
	private static final String RETURN_ERROR_STR 						= "com.ethernetservice.RETURN_ERROR";        //错误信息广播
	private static final String RETURN_ETHERNET_STR 					= "com.ethernetservice.RETURN_ETHERNET";  //参数信息广播

	/**
	 * Always returns a new ITCNetwork, but on MT03 builds it carries only the connect flag, and
	 * the full parameters arrive later as a type 143 message posted by the receiver. On other
	 * builds the same object is filled in, posted as a type 143 message and also returned.
	 */
	public static ITCNetwork getNetwork(Context context)
	{
		ITCNetwork mNetwork = new ITCNetwork();

		// 判断网络是否连接
		boolean isConnect = isNetworkConnected(context);

		// 告知网络是否连接
		mNetwork.setConnect(isConnect);

		// 网络没有连接时，不获取网络参数
		if (!isConnect)
		{
			// A disconnected result is still posted as a type 143 message so listeners learn of
			// the lost link, with only the connect flag set.
			ITCJniMessage mMsg = new ITCJniMessage();
			mMsg.setType(143);
			mMsg.setObj1(mNetwork);
			MsgQueue.getInstance().addMsgQueue(mMsg);
			return mNetwork;
		}

		if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)
		{
			// MT03上获取参数、设置参数通过广播的方式
			//注册接收广播信息
			initReceiver(context);
			//发送获取参数广播信息
			context.sendBroadcast(new Intent("com.ethernetservice.GET_ETHERNET"));
		}
		else
		{
			// 获取IP、掩码
			String ip_mask[] = getIpMask();
			// getIpMask always returns two entries, so both indexes exist; when eth0 is not found,
			// ip is empty and mask is 0.0.0.0.
			String ip 			= ip_mask[0];
			String mask 		= ip_mask[1];

			// 获取网关
			String gateway 		= getGateWay();

			// 获取dns服务器
			List<String> dnss 	= getDnss();
			String dns1 		= "";
			String dns2 		= "";
			// Only the first two DNS addresses are used: with one entry dns2 stays empty, and with
			// none both stay empty.
			int size 			= dnss.size();
			if (size > 0)
			{
				dns1 = dnss.get(0);
				if (dnss.size() > 1)
				{
					dns2 = dnss.get(1);
				}
			}

			// 获取mac地址
			String mac 			= getMACAddress();

			// 获取IP配置模式
			String mode 		= getIpAssignment(context);

			// 默认非dhcp模式
			boolean dhcp 		= false;
			// 如果能够获取模式，使用获取的模式
			if (!ITCTools.isEmpty(mode))
			{
				// getIpAssignment returns the text after the first colon of the configuration's
				// first line. Any value containing DHCP therefore counts as DHCP, and anything
				// else counts as static, including the empty result after a reflection failure.
				if (mode.contains("DHCP"))
				{
					dhcp = true;
				}
			}

			// 设置wifi还是以太网
			ITCEnums.NetworkType type;
			// Any active network that is not Wi-Fi is reported as WLAN, the enum value this code
			// uses for the wired link.
			type = isWifiConnected(context) ? ITCEnums.NetworkType.WIFI : ITCEnums.NetworkType.WLAN;

			// 设置以太网参数
			mNetwork.setType(type);
			mNetwork.setDhcp(dhcp);
			mNetwork.setIp(ip);
			mNetwork.setMask(mask);
			mNetwork.setGateway(gateway);
			mNetwork.setDns1(dns1);
			mNetwork.setDns2(dns2);
			mNetwork.setMac(mac);

			ITCJniMessage mMsg = new ITCJniMessage();
			mMsg.setType(143);
			mMsg.setObj1(mNetwork);
			MsgQueue.getInstance().addMsgQueue(mMsg);
		}

		return mNetwork;
	}

	/**
	 * Registers a fresh receiver for the three reply actions after unregistering the previous one.
	 * The unregister is wrapped in a catch because the old receiver may already have removed
	 * itself after its reply, and unregistering twice throws.
	 */
	private static void initReceiver(final Context context)
	{
		if (receiver != null)
		{
			try
			{
				context.unregisterReceiver(receiver);
			}
			catch (Exception ex)
			{
			}
		}
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Success and error both become a type 144 message whose obj1 is true or false.
				// The parameter reply becomes a type 143 message holding a connected ITCNetwork
				// built from the extras.
				String action = intent.getAction();
				//设置参数
				if(RETURN_SUCC_STR.equals(action))
				{
					ITCJniMessage mMsg = new ITCJniMessage();
					mMsg.setType(144);
					mMsg.setObj1(true);
					MsgQueue.getInstance().addMsgQueue(mMsg);
				}
				else if(RETURN_ERROR_STR.equals(action))
				{
					ITCJniMessage mMsg = new ITCJniMessage();
					mMsg.setType(144);
					mMsg.setObj1(false);
					MsgQueue.getInstance().addMsgQueue(mMsg);
				}
				//获取参数
				else if (RETURN_ETHERNET_STR.equals(action))
				{
					// 获取dhcp模式
					boolean dhcp = intent.getBooleanExtra("dhcp", false);

					// 获取ip地址、子网掩码、网关、dns
					String ip = intent.getStringExtra("ip");
					// A missing string extra comes back as null and is stored as null; only dhcp
					// has a fallback, which is false.
					String mask = intent.getStringExtra("netmask");
					String gateway = intent.getStringExtra("gateway");
					String dns1 = intent.getStringExtra("dns1");
					String dns2 = intent.getStringExtra("dns2");

					// 判断是否为wifi连接
					boolean isWifi = isWifiConnected(context);
					// 获取 MAC 地址
					String macAddress = getMACAddress();

					// 设置网络名称：以太网还是wifi
					ITCEnums.NetworkType type;
					type = isWifi ? ITCEnums.NetworkType.WIFI : ITCEnums.NetworkType.WLAN;

					// 设置网络参数
					ITCNetwork network = new ITCNetwork();
					network.setConnect(true);
					network.setType(type);
					network.setDhcp(dhcp);
					network.setIp(ip);
					network.setMask(mask);
					network.setGateway(gateway);
					network.setDns1(dns1);
					network.setDns2(dns2);
					network.setMac(macAddress);

					// 读取网络参数
					ITCJniMessage mMsg = new ITCJniMessage();
					mMsg.setType(143);
					mMsg.setObj1(network);
					MsgQueue.getInstance().addMsgQueue(mMsg);
				}

				try
				{
					// Unregistering after the first reply makes each registration one-shot, so no
					// later reply is seen until initReceiver runs again; a failure here is
					// ignored.
					context.unregisterReceiver(this);
				}
				catch (Exception ex)
				{

				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RETURN_ETHERNET_STR);
		intentFilter.addAction(RETURN_ERROR_STR);
		intentFilter.addAction(RETURN_SUCC_STR);
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * On MT03 builds this returns true as soon as the set broadcast is sent, and the real outcome
	 * arrives later as a type 144 message. On other builds it returns the result of the reflective
	 * configuration call, or false on any exception, including a null network.
	 */
	public static boolean setNetwork(Context context, ITCNetwork network)
	{
		// MT03上获取参数、设置参数通过广播的方式
		if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B)
		{
			// The receiver is registered before the broadcast is sent so that the success or error
			// reply can be caught.
			initReceiver(context);

			setMt03Network(context, network);
			return true;
		}

		try
		{
			// 获取模式是否为dhcp
			boolean isdhcp = network.isDhcp();

			// 动态获取ip
			if (isdhcp)
			{
				// For DHCP, every other field of network is ignored.
				return setDynamicIp(context);
			}

			// 设置ip地址
			return setEthernetStaticIp(context, network.getIp(), network.getMask(), network.getGateway(), network.getDns1(),
					network.getDns2());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Sends the six values as extras of SET_ETHERNET, using the same extra names that the receiver
	 * reads back from the parameter reply.
	 */
	private static void setMt03Network(Context context, ITCNetwork network)
	{
		Intent intent = new Intent("com.ethernetservice.SET_ETHERNET");
		intent.putExtra("dhcp", network.isDhcp());
		intent.putExtra("ip", network.getIp());
		intent.putExtra("gateway", network.getGateway());
		intent.putExtra("netmask", network.getMask());
		intent.putExtra("dns1", network.getDns1());
		intent.putExtra("dns2", network.getDns2());
		context.sendBroadcast(intent);
	}

	/*
	 * 动态获取ip
	 */
	private static boolean setDynamicIp(Context context)
	{
		try
		{
			// Builds an IpConfiguration with DHCP assignment and no proxy, then passes it to
			// EthernetManager.setConfiguration through reflection. A missing class, field or
			// method, or a null ethernet service, throws into the catch, which logs and returns
			// false.
			Class<?> ethernetManager = Class.forName("android.net.EthernetManager");
			Object ethManager = context.getSystemService("ethernet");
			Class<?> localIpConfiguration = Class.forName("android.net.IpConfiguration");
			Object obj = localIpConfiguration.newInstance();

			Map<String, Object> enumMap = getIpConfigurationEnum(localIpConfiguration);
			// Keys such as IpAssignment.DHCP come from getIpConfigurationEnum; a missing key gives
			// null, and null is what gets set on the field.
			Object ipAssignment = enumMap.get("IpAssignment.DHCP");
			localIpConfiguration.getField("ipAssignment").set(obj, ipAssignment);
			Object proxySettings = enumMap.get("ProxySettings.NONE");
			localIpConfiguration.getField("proxySettings").set(obj, proxySettings);
			// The parameter type is the runtime class of obj, which is IpConfiguration itself
			// because obj was created by newInstance.
			Method method = ethernetManager.getDeclaredMethod("setConfiguration", obj.getClass());
			method.invoke(ethManager, obj);
			return true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			ITCTools.writeLog("ee,,+" + e.getMessage());
		}
		return false;
	}

	// 获取dhcp或者静态ip
	private static String getIpAssignment(Context context)
	{
		try
		{
			Class<?> ethernetManager = Class.forName("android.net.EthernetManager");
			Object ethManager = context.getSystemService("ethernet");
			Method method = ethernetManager.getDeclaredMethod("getConfiguration");

			// Parses the configuration's toString text. For a first line of the form "name: DHCP",
			// splitting on the colon gives " DHCP", which is trimmed to "DHCP". A null result or a
			// first line without a colon throws and yields an empty string.
			Object result = method.invoke(ethManager);
			String[] totalStr = result.toString().split("\n");
			return totalStr[0].split(":")[1].trim();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/*
	 * 设置静态IP地址
	 */
	private static boolean setEthernetStaticIp(Context context, String ip, String mask, String geteway, String dns1, String dns2)
	{
		try
		{
			Class<?> ethernetManager = Class.forName("android.net.EthernetManager");
			Object ethManager = context.getSystemService("ethernet");

			// The argument order differs from this method's own: newStaticIpConfiguration takes
			// the gateway before the mask.
			Object staticIpConfiguration = newStaticIpConfiguration(ip, geteway, mask, dns1, dns2);

			Object ipConfiguration = newIpConfiguration(staticIpConfiguration);

			Method method = ethernetManager.getDeclaredMethod("setConfiguration", ipConfiguration.getClass());

			// The values are written to global settings before setConfiguration is invoked, so
			// they stay stored even if the invoke then throws and false is returned. An unparsable
			// address or mask fails earlier, before anything is saved.
			saveIpSettings(context, ip, mask, geteway, dns1, dns2);

			method.invoke(ethManager, ipConfiguration);

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates a StaticIpConfiguration by reflection with the address and prefix, the gateway, no
	 * search domains and one or two DNS servers. An address that InetAddress.getByName cannot
	 * resolve throws out to the caller.
	 */
	private static Object newStaticIpConfiguration(String ip, String gateway, String mask, String dns1, String dns2) throws Exception
	{
		Class<?> staticIpConfiguration = Class.forName("android.net.StaticIpConfiguration");
		Object staticIpConfigObject = staticIpConfiguration.newInstance();

		// ip addr
		Field ipAddress = staticIpConfiguration.getField("ipAddress");

		// 网关
		Field gatewayField = staticIpConfiguration.getField("gateway");

		// 搜索域
		Field domains = staticIpConfiguration.getField("domains");

		// dns
		Field dnsServers = staticIpConfiguration.getField("dnsServers");

		Object linkAddress = newLinkAddress(ip, mask);

		ipAddress.set(staticIpConfigObject, linkAddress);

		gatewayField.set(staticIpConfigObject, InetAddress.getByName(gateway));

		domains.set(staticIpConfigObject, null);

		// Entries are appended to the list the new object already holds; an empty dns2 is skipped.
		ArrayList<InetAddress> dnsList = (ArrayList<InetAddress>) dnsServers.get(staticIpConfigObject);
		dnsList.add(InetAddress.getByName(dns1));
		if (dns2 != null && dns2.trim().length() > 0)
		{
			dnsList.add(InetAddress.getByName(dns2));
		}

		return staticIpConfigObject;
	}

	private static Object newLinkAddress(String ip, String mask) throws Exception
	{
		Class<?> linkAddress = Class.forName("android.net.LinkAddress");
		Constructor<?> linkAddressConstructor = linkAddress.getDeclaredConstructor(InetAddress.class, int.class);

		return linkAddressConstructor.newInstance(InetAddress.getByName(ip), getPrefixLength(mask));
	}

	/**
	 * Wraps the static configuration in an IpConfiguration with STATIC assignment and UNASSIGNED
	 * proxy settings, the counterpart of the DHCP object built in setDynamicIp.
	 */
	private static Object newIpConfiguration(Object staticIpConfiguration) throws Exception
	{
		Class<?> ipConfiguration = Class.forName("android.net.IpConfiguration");
		Object ipConfigurationObj = ipConfiguration.newInstance();

		Field staticIpConfigurationField = ipConfiguration.getField("staticIpConfiguration");

		// 设置 staticIpConfiguration
		staticIpConfigurationField.set(ipConfigurationObj, staticIpConfiguration);

		Map<String, Object> enumMap = getIpConfigurationEnum(ipConfiguration);

		// ipAssignment
		Object ipAssignment = enumMap.get("IpAssignment.STATIC");
		ipConfiguration.getField("ipAssignment").set(ipConfigurationObj, ipAssignment);

		// proxySettings
		Object proxySettings = enumMap.get("ProxySettings.UNASSIGNED");
		ipConfiguration.getField("proxySettings").set(ipConfigurationObj, proxySettings);

		return ipConfigurationObj;
	}

	/**
	 * Collects the constants of every enum nested in the given class under keys of the form
	 * SimpleName.constant, such as IpAssignment.STATIC. Nested classes that are not enums return
	 * null from getEnumConstants and are skipped.
	 */
	private static Map<String, Object> getIpConfigurationEnum(Class<?> ipConfiguration)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		Class<?>[] classes = ipConfiguration.getDeclaredClasses();
		Object[] objects;
		for (Class<?> clazz : classes)
		{
			objects = clazz.getEnumConstants();
			if (objects != null)
			{
				for (Object o : objects)
				{
					map.put(clazz.getSimpleName() + "." + o.toString(), o);
				}
			}
		}
		return map;
	}

	// 保存静态ip
	private static void saveIpSettings(Context context, String ip, String mask, String gateway, String dns1, String dns2)
	{
		// Writing to Settings.Global needs the WRITE_SECURE_SETTINGS permission. A
		// SecurityException here propagates to setEthernetStaticIp, which returns false before
		// setConfiguration runs.
		final ContentResolver mContentResolver = context.getContentResolver();

		Settings.Global.putString(mContentResolver, "ethernet_static_ip", ip);
		Settings.Global.putString(mContentResolver, "ethernet_static_mask", mask);
		Settings.Global.putString(mContentResolver, "ethernet_static_gateway", gateway);
		Settings.Global.putString(mContentResolver, "ethernet_static_dns1", dns1);
		Settings.Global.putString(mContentResolver, "ethernet_static_dns2", dns2);
	}

	private static int getPrefixLength(String mask)
	{
		String[] strArray = mask.split("\\.");
		int preLength = 0;
		for (String s : strArray)
		{
			preLength += Integer.bitCount(Integer.parseInt(s.trim()) & 0xFF);
		}
		return preLength;
	}

	// 获取ip地址、子网掩码mask
	private static String[] getIpMask()
	{
		// These defaults are returned when ifconfig fails or prints no eth0 block.
		String ip = "";
		String mask = "0.0.0.0";
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec("ifconfig");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line;
			while ((line = bufferedReader.readLine()) != null)
			{
				if (line.contains("eth0"))
				{
					String[] ips = bufferedReader.readLine().split("\\s+");
					for (String ipStr : ips)
					{
						if (ipStr.indexOf("addr:") > -1)
						{
							ip = ipStr.split(":")[1].trim();
						}

						if (ipStr.indexOf("Mask:") > -1)
						{
							mask = ipStr.split(":")[1].trim();
						}
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// Closes the output stream and destroys the process whether or not parsing succeeded.
			closeProcess(process);
		}
		return new String[]
		{
				ip, mask
		};
	}

	private static String getGateWay()
	{
		try
		{
			Process p = Runtime.getRuntime().exec("ip route list table 0");

			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line = br.readLine();

			String[] p1 = line.split("\\s+");

			return p1[2];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "0.0.0.0";
		}
	}

	/**
	 * Accepts null so that callers can pass a process that was never started.
	 */
	private static void closeProcess(Process process)
	{
		if (process == null)
			return;
		try
		{
			process.getInputStream().close();
		}
		catch (IOException e)
		{
		}
		process.destroy();
	}

	private static List<String> getDnss()
	{
		// Collects, in output order, the values of getprop properties whose names end in .dns or
		// .dns1 to .dns4. Each value is normalised through InetAddress, and ::1 and empty results
		// are dropped. Duplicates are kept, and an exception stops the scan but keeps what was
		// already collected.
		List<String> list = new ArrayList<String>();
		try
		{
			Process process = Runtime.getRuntime().exec("getprop");
			InputStream in = process.getInputStream();
			LineNumberReader lnr = new LineNumberReader(new InputStreamReader(in));

			String line;
			while ((line = lnr.readLine()) != null)
			{
				int split = line.indexOf("]: [");
				if (split == -1)
					continue;

				String property = line.substring(1, split);
				int valueStart = split + 4;
				int valueEnd = line.length() - 1;
				String value = line.substring(valueStart, valueEnd);

				if (property.endsWith(".dns") || property.endsWith(".dns1") || property.endsWith(".dns2") || property.endsWith(".dns3") || property.endsWith(".dns4"))
				{
					InetAddress ip = InetAddress.getByName(value);
					if (ip == null)
						continue;
					
					value = ip.getHostAddress();
					if (ITCTools.isEmpty(value))
						continue;
					
					if ("::1".equals(value))
						continue;

					list.add(value);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Formats the hardware address of the first interface named eth0 (case ignored) as upper-case
	 * hex pairs joined by colons, such as 00:1A:2B:3C:4D:5E. Returns an empty string when there is
	 * no eth0, no hardware address or an exception.
	 */
	private static String getMACAddress()
	{
		String macAddress = "";
		try
		{
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if (!nif.getName().equalsIgnoreCase("eth0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null)
				{
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes)
				{
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0)
				{
					// Drops the colon left after the last byte.
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		}
		catch (Exception e)
		{
		}
		return macAddress;
	}

	// 判读wifi是否连接
	private static boolean isWifiConnected(Context context)
	{
		try
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Only the active network counts, so Wi-Fi that is connected but not the active
			// network reports false.
			return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Reports whether an active network exists and is available; a null context, no active network
	 * or an exception all give false.
	 */
	private static boolean isNetworkConnected(Context context)
	{
		if (context != null)
		{
			try
			{
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();   

				if (mNetworkInfo != null)   
				{   
				     return mNetworkInfo.isAvailable();   
				}   				
			}
			catch (Exception e)
			{
			}
		}
		return false;
	}
}
