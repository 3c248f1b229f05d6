/*
 * Wraps the conferencing server's HTTP app endpoints: version checks, host resolution, user
 * accounts, shared files, votes, sign-ins, enterprise directories, live streaming, whiteboards and
 * chat expressions. Most public methods build a JSON envelope with a "data" object holding the
 * arguments and a "sign" naming the operation. They post it through the one HttpClient and map the
 * reply into an ITCHttpResult. A reply "result" of zero fills the result object, a nonzero value r
 * becomes code 10000 + r, and a reply that cannot be parsed becomes code 12000. Methods taking an
 * ITCServer read its version to choose fields or refuse calls, so initServer, which sets that
 * version, normally runs first.
 */
package com.branevia.api.engine;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAppVersion;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCLiveInfo;
import com.branevia.api.model.ITCMeetingLiveInfo;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.model.ITCVote;
import com.branevia.api.model.ITCVoteOption;
import com.branevia.api.model.ITCVoteSignRecord;
import com.branevia.api.model.ITCWhiteboardInfo;
import com.branevia.api.model.ITCWhiteboardItem;
import com.branevia.api.model.ITCWhiteboardPage;
import com.branevia.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http引擎类
 * 
 */
public class HttpEngine {

	/**
	 * The single HttpClient that carries every JSON and multipart post made by this engine; it is
	 * created once in the constructor and never replaced, so all calls on one engine share it.
	 */
	private final HttpClient client;

	/**
	 * 初始化客户端
	 */
	public HttpEngine() {
		client = new HttpClient();
	}

	/**
	 * 获取官网版本号信息</br>
	 * Obj:String[]{version,url}
	 */
	public ITCHttpResult getWebsiteVersion(String remoteUrl) {
		// Asks for client type 4 and, on success, returns a two-element String array: index 0 is
		// the version text, index 1 a download address built by joining the reply's "url" path to
		// a fixed host rather than to remoteUrl.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "client_type", "4");
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_GET_APP_VERSION);
		// The reply is parsed inside the try, so an unreadable or absent body ends in the catch
		// with code 12000 instead of an exception reaching the caller.
		String response = client.sendPost(remoteUrl + "/app/verifyVersionApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				String version = object.getString("version");
				String url = "http://203.0.113.10" + object.getString("url");
				result.setObj(new String[] { version, url });
			} else {
				result.setSuccess(false);
				// Server-side failures are offset by 10000 so callers can tell them from the local
				// 12000; a reply result of 5 becomes code 10005.
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * Reports the newest build the server holds for this kind of app as an ITCAppVersion, with its
	 * download and description links made absolute under remoteUrl.
	 */
	public ITCHttpResult getAppVersion(String remoteUrl) {
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		// The app type constant picks the number sent: MT03 and MT03B send 0, PHONE 300,
		// TELEMEDICINE 310 and MT06 320; any other type keeps the starting value 0.
		int appType = 0;
		if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 || ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
			appType = 0;
		} else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.PHONE) {
			appType = 300;
		} else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.TELEMEDICINE) {
			appType = 310;
		} else if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT06) {
			appType = 320;
		}
		ITCTools.add(data, "type", appType);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_GET_SERVER_APP_VERSION);
		String response = client.sendPost(remoteUrl + "/app/getAppVersionApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				ITCAppVersion appVersion = new ITCAppVersion();
				appVersion.setVersion_info(object.getString("version_info"));
				appVersion.setVersion_code(object.getInt("version_code"));
				appVersion.setApp_url(remoteUrl + object.getString("app_url"));
				// getLong is used for the size so packages larger than the int range are still
				// reported correctly.
				appVersion.setApp_size(object.getLong("app_size"));
				appVersion.setDescribe_url(remoteUrl + object.getString("describe_url"));
				result.setObj(appVersion);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 初始化服务器
	 * 
	 * @param domainName
	 * @return Obj:ITCServer
	 */
	public ITCHttpResult initServer(final String domainName) {
		// Resolves the host name to an address for later requests, records the mapping in the
		// conference config, and returns the ITCServer as the result object in both the success
		// and the failure case.
		ITCHttpResult result = new ITCHttpResult();
		ITCServer server = new ITCServer();
		server.setDomain(domainName);
		// The address starts as the host name itself, so the failure path below hands back a
		// server whose address is still the unresolved name.
		server.setAddress(domainName);

		// The conference singleton holds the name-to-address config that this method both writes
		// on success and reads as a fallback.
		ITCConference conference = ITCConference.getInstance();
		String ip = null;
		try {
			// getByName performs a DNS lookup and may block, so this call belongs on a worker
			// thread.
			InetAddress address = InetAddress.getByName(domainName);
			ip = address.getHostAddress();
			// When the lookup yields something other than IPv4 text, only one built-in host name
			// is pinned to its own literal; any other name keeps the non-IPv4 address it resolved
			// to.
			if (!ITCTools.isIpV4(ip)) {
				if ("203.0.113.10".equals(domainName)) {
					ip = "203.0.113.10";
				}
			}
			// A mapping is stored only when the name differs from the address, so passing a bare
			// IP string adds no config entry.
			if (!domainName.equals(ip)) {
				conference.addOrModifyConfig(domainName, ip);
			}
		} catch (Exception e) {
			// 尝试从配置文件中读取域名对应的ip地址
			ip = conference.getConfigFromKey(domainName);
			if (ITCTools.isEmpty(ip)) {
				if ("203.0.113.10".equals(domainName)) {
					ip = "203.0.113.10";
					conference.addOrModifyConfig(domainName, ip);
				} else {
					// With no cached address and no built-in fallback, the call fails with code
					// 12000 but still returns the server object.
					result.setSuccess(false);
					result.setCode(12000);
					result.setObj(server);
					return result;
				}
			}
		}
		server.setAddress(ip);
		// Every server built here reports version 600, which passes every version gate in this
		// class (100, 200, 400 and 500), so the newest request formats are always chosen for it.
		server.setVersion(600);
		result.setObj(server);
		return result;
	}

	/**
	 * 获取云视讯手机用户信息
	 * 
	 * @param remoteUrl
	 * @param account
	 * @param avatar
	 * @return Obj:ITCVcsUser
	 */
	public ITCHttpResult getUser(String remoteUrl, String account, String avatar) {
		// Looks up a user by account and returns an ITCVcsUser with id, contact field and avatar;
		// the avatar path comes from the caller's argument, not from the reply.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "account", account);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_GET_USER_BY_ACCOUNT);
		String response = client.sendPost(remoteUrl + "/app/getUserByAccountApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				ITCVcsUser user = new ITCVcsUser();
				user.setId(object.getInt("id"));
				user.setPhone_email(object.getString("phone_email"));
				String url = remoteUrl + avatar;
				// The avatar image is fetched synchronously inside this call, so a slow image host
				// delays the whole result.
				user.setBitmap(ITCTools.getBitmapFromUrl(url));
				user.setAvatar(url);
				result.setObj(user);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 列举会议室共享的文件</br>
	 * Obj:List<ITCFile>
	 * 
	 * @param remoteUrl
	 * @param key
	 * @return
	 */
	public ITCHttpResult listShareFiles(String remoteUrl, String key) {
		// Returns the files shared in the room identified by key as a list of ITCFile, in the
		// order the server sends them.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", key);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SHARE_FILES_LIST);
		String response = client.sendPost(remoteUrl + "/app/listShareFilesApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				// An absent or non-array "data" throws here, so the whole call reports 12000
				// rather than an empty list.
				JSONArray array = object.getJSONArray("data");
				List<ITCFile> files = new ArrayList<ITCFile>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ITCFile file = new ITCFile();
					// A missing field in any single entry throws and discards the whole list, not
					// just that entry.
					file.setId(json.getInt("id"));
					file.setName(json.getString("name"));
					file.setLength(json.getLong("size"));
					int pos = json.getInt("position");
					String url = json.getString("url");
					// position为1时url已是完整地址
					if (pos != 1) {
						url = remoteUrl + url;
					}
					file.setPosition(pos);
					file.setUrl(url);
					file.setCreator(json.getString("creator"));
					file.setCreate_time(json.getString("create_time"));
					files.add(file);
				}
				result.setObj(files);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 删除业务云共享文件
	 * 
	 * @param remoteUrl
	 * @param id
	 * @return
	 */
	public ITCHttpResult removeShareFile(String remoteUrl, int id) {
		// Deletes one shared file by id; a successful call sets no object, and callers detect
		// failure only through the success flag and code.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SHARE_FILES_REMOVE);
		String response = client.sendPost(remoteUrl + "/app/removeShareFileApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 文件上传到云服务器</br>
	 * Obj:文件名
	 * 
	 * @param remoteUrl
	 * @param key
	 *            要上传的会议室KEY
	 * @param path
	 *            要上传的文件路径
	 * @param userId
	 * @return
	 */
	public ITCHttpResult uploadShareFile(String remoteUrl, String key, String path, int userId) {
		// Uploads a local file to the room's shared area as a multipart post whose form fields
		// carry the sign, room key and uploader id; on success the object is the bare file name.
		ITCHttpResult result = new ITCHttpResult();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", ITCConstants.RemoteRequest.SIGN_SHARE_FILES_UPLOAD);
		map.put("mt_id", key);
		map.put("us_id", Integer.toString(userId));

		File file = new File(path);
		// A missing file fails before any network traffic, and the object is the text after the
		// last "/", so "/sdcard/a/b.pdf" yields "b.pdf" for the caller's message.
		if (!file.exists()) {
			result.setSuccess(false);
			result.setCode(12000);
			result.setObj(path.substring(path.lastIndexOf("/") + 1, path.length()));
			return result;
		}
		String filename = file.getName();

		String response = client.sendFilePost(remoteUrl + "/app/uploadShareFileApp.do", file, map);
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				result.setObj(filename);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}

		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
			// The file name is returned on a parse failure as well, so the caller can report which
			// upload went wrong.
			result.setObj(filename);
		}
		return result;
	}

	/**
	 * 添加投票
	 * 
	 * @param server
	 * @param key
	 * @param vote
	 * @param userId
	 * @return
	 */
	public ITCHttpResult addVote(ITCServer server, String key, ITCVote vote, int userId) {
		// Creates a vote in the room with its options, encoding text as Base64 when the server is
		// new enough, and reports only success or failure.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", key);
		ITCTools.add(data, "us_id", userId);
		String content = vote.getContent();
		// Servers at version 100 or above receive the vote text Base64 encoded with base64_switch
		// set; older servers receive plain text and no flag.
		if (server.getVersion() >= 100) {
			ITCTools.add(data, "base64_switch", true);
			content = ITCTools.base64Encoder(content);
		}
		ITCTools.add(data, "content", content);
		// Validity is sent in days: DAY gives 1, WEEK 7, MONTH 30, and any other value keeps the
		// default of 1.
		int validity = 1;
		ITCEnums.VoteValidity vv = vote.getValidity();
		if (vv == ITCEnums.VoteValidity.DAY) {
			validity = 1;
		} else if (vv == ITCEnums.VoteValidity.WEEK) {
			validity = 7;
		} else if (vv == ITCEnums.VoteValidity.MONTH) {
			validity = 30;
		}
		ITCTools.add(data, "validity", validity);
		// Mode, privacy and result settings are sent as enum ordinals, so reordering the constants
		// of those enums changes what the server receives.
		ITCTools.add(data, "sel_mode", vote.getMode().ordinal());
		ITCTools.add(data, "rivacy_mode", vote.getPrivacy().ordinal());
		ITCTools.add(data, "result_mode", vote.getResult().ordinal());
		JSONArray array = new JSONArray();
		List<ITCVoteOption> options = vote.getOptions();
		for (int i = 0; i < options.size(); i++) {
			ITCVoteOption option = options.get(i);
			JSONObject jo = new JSONObject();
			String oo = option.getContent();
			// Each option follows the same version rule as the vote text, so the server sees the
			// text and options either all encoded or all plain, matching the single base64_switch
			// flag.
			if (server.getVersion() >= 100) {
				oo = ITCTools.base64Encoder(oo);
			}
			ITCTools.add(jo, "option", oo);
			try {
				array.put(i, jo);
			} catch (Exception e) {

			}
		}
		ITCTools.add(data, "options", array);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_VOTE_ADD);
		// The post goes to the server's web SDK address, which is why this method takes an
		// ITCServer rather than a URL string.
		String response = client.sendPost(server.getWebSdkUrl() + "/app/addVoteApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 列出投票</br>
	 * Obj:List<ITCVote>
	 * 
	 * @param remoteUrl
	 * @param key
	 * @param userId
	 * @return
	 */
	public ITCHttpResult listVote(String remoteUrl, String key, int userId) {
		// Lists the room's votes for the given user as ITCVote items; the request always asks for
		// Base64 text.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", key);
		ITCTools.add(data, "base64_switch", true);
		ITCTools.add(data, "us_id", userId);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_VOTE_LIST);
		String response = client.sendPost(remoteUrl + "/app/listVotesApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				List<ITCVote> votes = new ArrayList<ITCVote>();
				// 仅当服务器返回base64_switch为true时才解码内容
				JSONArray array = new JSONArray(object.getString("data"));
				boolean base64_switch = false;
				if (object.has("base64_switch")) {
					base64_switch = object.getBoolean("base64_switch");
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ITCVote vote = new ITCVote();
					vote.setId(json.getInt("id"));
					// Status is an index into ProgressStatus.values(); a number outside that range
					// throws and turns the whole call into code 12000.
					vote.setStatus(ITCEnums.ProgressStatus.values()[json.getInt("status")]);
					String cc = json.getString("content");
					if (base64_switch) {
						cc = ITCTools.base64Decoder(cc);
					}
					vote.setContent(cc);
					vote.setCreate_id(json.getInt("creator_id"));
					vote.setCreator(json.getString("creator"));
					vote.setCreate_time(json.getString("create_time"));
					vote.setExpire_time(json.getString("expire_time"));
					// isVote is optional per entry; when it is absent the vote keeps the value
					// ITCVote starts with.
					if (json.has("isVote")) {
						vote.setIsVoted(json.getBoolean("isVote"));
					}
					votes.add(vote);
				}
				result.setObj(votes);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 获取投票</br>
	 * Obj:ITCVote
	 * 
	 * @param remoteUrl
	 * @param id
	 * @param userId
	 * @return
	 */
	public ITCHttpResult getVote(String remoteUrl, int id, int userId) {
		// Fetches one vote with its options and counts as seen by userId; the vote counts as voted
		// when the user chose at least one of its options.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		ITCTools.add(data, "us_id", userId);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_VOTE_GET);
		String response = client.sendPost(remoteUrl + "/app/getVoteApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				ITCVote vote = new ITCVote();
				// The id is taken from the argument because the reply does not carry it back.
				vote.setId(id);
				boolean base64_switch = false;
				if (object.has("base64_switch")) {
					base64_switch = object.getBoolean("base64_switch");
				}
				vote.setCreator(object.getString("creator"));
				// Mode, privacy and result arrive as ints and go to the ITCVote setters that
				// accept ints.
				vote.setMode(object.getInt("sel_mode"));
				vote.setPrivacy(object.getInt("rivacy_mode"));
				vote.setResult(object.getInt("result_mode"));
				vote.setTotal(object.getInt("total_quantity"));
				List<ITCVoteOption> options = new ArrayList<ITCVoteOption>();
				JSONArray array = object.getJSONArray("options");
				boolean isVote = false;
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					boolean vv = json.getBoolean("isVote");
					// isVote turns true at the first voted option and stays true; options voted
					// false, true, false leave the vote marked as voted.
					if (!isVote && vv) {
						isVote = true;
					}
					ITCVoteOption option = new ITCVoteOption();
					option.setId(json.getInt("id"));
					String oo = json.getString("option");
					if (base64_switch) {
						oo = ITCTools.base64Decoder(oo);
					}
					option.setContent(oo);
					option.setQuantity(json.getInt("quantity"));
					option.setMax_votes(json.getInt("max_votes"));
					option.setVote(json.getBoolean("isVote"));
					options.add(option);
				}
				vote.setIsVoted(isVote);
				vote.setOptions(options);
				result.setObj(vote);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 投票
	 * 
	 * @param remoteUrl
	 * @param id
	 * @param ids
	 * @param userId
	 * @return
	 */
	public ITCHttpResult voteVote(String remoteUrl, int id, List<Integer> ids, int userId) {
		// Casts the user's choices in vote id; each entry of ids is an option id sent as an object
		// {"id": n} in list order, and an empty list sends an empty options array.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "us_id", userId);
		ITCTools.add(data, "id", id);
		JSONArray array = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			// Unboxing each entry happens outside the try, so a null element in ids raises
			// NullPointerException to the caller instead of returning code 12000.
			int optionId = ids.get(i);
			JSONObject jo = new JSONObject();
			ITCTools.add(jo, "id", optionId);
			try {
				array.put(i, jo);
			} catch (Exception e) {

			}
		}
		ITCTools.add(data, "options", array);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_VOTE_VOTE);
		String response = client.sendPost(remoteUrl + "/app/userVoteApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 查看投票详情：投该选项的与会者
	 * 
	 * @param remoteUrl
	 * @param id
	 * @param optionId
	 */
	public ITCHttpResult listVoteOptionUsers(String remoteUrl, int id, int optionId) {
		// Lists who picked one option of a vote as ITCVoteSignRecord entries holding a name and a
		// time.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		ITCTools.add(data, "option_id", optionId);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_VOTE_OPTION_USERS);
		String response = client.sendPost(remoteUrl + "/app/listOptionUsersApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				List<ITCVoteSignRecord> records = new ArrayList<ITCVoteSignRecord>();
				// Users come from the "users" field as JSON text, and each entry's "name" fills
				// the record's creator.
				JSONArray array = new JSONArray(object.getString("users"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ITCVoteSignRecord record = new ITCVoteSignRecord();
					record.setCreator(json.getString("name"));
					record.setCreate_time(json.getString("create_time"));
					records.add(record);
				}
				result.setObj(records);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 删除投票
	 * 
	 * @param remoteUrl
	 * @param id
	 * @return
	 */
	public ITCHttpResult removeVote(String remoteUrl, int id) {
		// Deletes a vote by id; a successful call sets no object.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_VOTE_REMOVE);
		String response = client.sendPost(remoteUrl + "/app/removeVoteApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 停止投票
	 */
	public ITCHttpResult stopVote(ITCServer server, int id) {
		// Stops an open vote; servers below version 200 are refused locally with code 12000 and no
		// request is sent.
		ITCHttpResult result = new ITCHttpResult();

		if (server.getVersion() < 200) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_VOTE_STOP);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/stopVoteApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 添加签到
	 * 
	 * @param server
	 * @param key
	 * @param userId
	 * @param sign
	 * @return
	 */
	public ITCHttpResult addSign(ITCServer server, String key, int userId, ITCSign sign) {
		// Creates a sign-in for the room, choosing text encoding and validity unit from the server
		// version, and reports only success or failure.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "us_id", userId);
		ITCTools.add(data, "mt_id", key);
		String theme = sign.getTheme();
		if (server.getVersion() >= 100) {
			ITCTools.add(data, "base64_switch", true);
			theme = ITCTools.base64Encoder(theme);
		}
		ITCTools.add(data, "theme", theme);
		// Servers at version 400 or above take validity in seconds from getValidity_second; older
		// ones take hours from getValidity_hour, so callers must fill the field the target server
		// reads.
		if (server.getVersion() >= 400) {
			ITCTools.add(data, "validity_second", sign.getValidity_second());
		} else {
			ITCTools.add(data, "validity", sign.getValidity_hour());
		}
		// The server's address from initServer, normally the resolved IP, is sent along with the
		// sign-in.
		ITCTools.add(data, "ip", server.getAddress());
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SIGN_ADD);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/addSignApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 查看签到列表</br>
	 * Obj:List<ITCSign>
	 * 
	 * @param remoteUrl
	 * @param key
	 * @param userId
	 * @return
	 */
	public ITCHttpResult listSign(String remoteUrl, String key, int userId) {
		// Lists the room's sign-ins for userId as ITCSign items, decoding themes only when the
		// reply says they are Base64.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", key);
		ITCTools.add(data, "us_id", userId);
		ITCTools.add(data, "base64_switch", true);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SIGN_LIST);
		String response = client.sendPost(remoteUrl + "/app/listSignsApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				// A reply without "data" is treated as an empty array, so a room with no sign-ins
				// yields an empty list rather than code 12000.
				String signData = object.has("data") ? object.getString("data") : "[]";

				JSONArray array = new JSONArray(signData);
				boolean base64_switch = false;
				if (object.has("base64_switch")) {
					base64_switch = object.getBoolean("base64_switch");
				}
				List<ITCSign> signs = new ArrayList<ITCSign>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ITCSign sign = new ITCSign();
					sign.setId(json.getInt("id"));
					sign.setStatus(json.getInt("status"));
					String theme = json.getString("theme");
					if (base64_switch) {
						theme = ITCTools.base64Decoder(theme);
					}
					sign.setTheme(theme);
					sign.setCreator(json.getString("creator"));
					sign.setCreate_time(json.getString("create_time"));
					String expireTime = json.getString("expire_time");
					// An expire time of exactly "-1" marks a sign-in with no end; the raw text is
					// still stored as the expire time.
					sign.setForver("-1".equals(expireTime));
					sign.setExpire_time(expireTime);
					sign.setSign(json.getBoolean("isSign"));
					// The QR link is optional; when present its path is joined to remoteUrl,
					// otherwise the link is the empty string rather than null.
					String url = "";
					if (json.has("url")) {
						url = remoteUrl + json.getString("url");
					}
					sign.setQrUrl(url);
					signs.add(sign);
				}
				result.setObj(signs);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 签到
	 * 
	 * @param remoteUrl
	 * @param name
	 * @param phone
	 * @param id
	 * @return
	 */
	public ITCHttpResult signSign(String remoteUrl, String name, String phone, int id) {
		// Records a sign-in for id with the given name and phone, adding this device's machine
		// code from the conference config so the server can tell devices apart.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		ITCTools.add(data, "phone", phone);
		ITCTools.add(data, "name", name);
		ITCTools.add(data, "uuid", ITCConference.getInstance().getConfig().getMachineCode());
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SIGN_SIGN);
		String response = client.sendPost(remoteUrl + "/app/userSignApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * Fetches one sign-in with its records as an ITCSign, reading validity in the unit the server
	 * version implies.
	 */
	public ITCHttpResult getSign(ITCServer server, int id, int userId) {
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		ITCTools.add(data, "us_id", userId);
		ITCTools.add(data, "base64_switch", true);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SIGN_GET);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/getSignApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				boolean base64_switch = false;
				if (object.has("base64_switch")) {
					base64_switch = object.getBoolean("base64_switch");
				}
				ITCSign sign = new ITCSign();
				sign.setId(id);
				sign.setStatus(object.getInt("status"));
				String theme = object.getString("theme");
				if (base64_switch) {
					theme = ITCTools.base64Decoder(theme);
				}
				sign.setTheme(theme);
				if (server.getVersion() >= 400) {
					// This version test must match the one in addSign, seconds from 400 up and
					// hours below, or the field read here will not exist and the call fails with
					// 12000.
					sign.setValidity_second(object.getInt("validity_second"));
				} else {
					sign.setValidity_hour(object.getInt("validity"));
				}
				sign.setCreator(object.getString("creator"));
				sign.setCreate_time(object.getString("create_time"));
				String expireTime = object.getString("expire_time");
				sign.setForver("-1".equals(expireTime));
				sign.setExpire_time(expireTime);
				List<ITCVoteSignRecord> records = new ArrayList<ITCVoteSignRecord>();
				// Records arrive as JSON text under "records", each giving a creator and a time.
				JSONArray array = new JSONArray(object.getString("records"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ITCVoteSignRecord record = new ITCVoteSignRecord();
					record.setCreator(json.getString("creator"));
					record.setCreate_time(json.getString("create_time"));
					records.add(record);
				}
				sign.setRecords(records);
				result.setObj(sign);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 删除签到
	 * 
	 * @param remoteUrl
	 * @param id
	 * @return
	 */
	public ITCHttpResult removeSign(String remoteUrl, int id) {
		// Deletes a sign-in by id; a successful call sets no object.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SIGN_REMOVE);
		String response = client.sendPost(remoteUrl + "/app/removeSignApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 停止签到
	 */
	public ITCHttpResult stopSign(String remoteUrl, int id) {
		// Stops a sign-in by id; unlike stopVote it takes a URL string and performs no version
		// check.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SIGN_STOP);
		String response = client.sendPost(remoteUrl + "/app/stopSignApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 列出所有企业</br>
	 * Obj:List<ITCEnterprise>
	 * 
	 * @param remoteUrl
	 * @param id
	 * @return
	 */
	public ITCHttpResult listEnterprises(String remoteUrl, int id) {
		// Returns the caller's own enterprise followed by its related enterprises, as a list of
		// ITCEnterprise.
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_LIST_ENTERPRISES);
		String response = client.sendPost(remoteUrl + "/app/getEnterpriseApp.do", o.toString());
		ITCHttpResult result = new ITCHttpResult();
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				List<ITCEnterprise> enterprises = new ArrayList<ITCEnterprise>();
				// The reply's top-level id and name describe the caller's enterprise, which is
				// always first in the list and flagged as not related.
				ITCEnterprise self = new ITCEnterprise();
				self.setId(object.getInt("id"));
				self.setName(object.getString("name"));
				// The member count is optional for the first entry but required for every related
				// one, where a missing "number" fails the whole call.
				if (object.has("number")) {
					self.setNumber(object.getInt("number"));
				}
				self.setRelation(false);
				enterprises.add(self);
				// Without "data" the list holds only the caller's enterprise.
				if (object.has("data")) {
					JSONArray array = new JSONArray(object.getString("data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						ITCEnterprise enterprise = new ITCEnterprise();
						enterprise.setId(json.getInt("id"));
						enterprise.setName(json.getString("name"));
						enterprise.setNumber(json.getInt("number"));
						enterprise.setRelation(true);
						enterprises.add(enterprise);
					}
				}
				result.setObj(enterprises);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 列出企业成员</br>
	 * Obj:List<ITCEnterpriseMember>
	 * 
	 * @param remoteUrl
	 * @param id
	 * @return
	 */
	public ITCHttpResult listEnterpriseMember(String remoteUrl, int id) {
		// Lists an enterprise's members, online members first, and caches each member's avatar on
		// disk when it is not already there.
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		ITCTools.add(data, "order", 1);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_LIST_ENTERPRISE_MEMBERS);
		String response = client.sendPost(remoteUrl + "/app/listEnterpriseMembersApp.do", o.toString());
		ITCHttpResult result = new ITCHttpResult();
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				JSONArray array = new JSONArray(object.getString("data"));
				List<ITCEnterpriseMember> ons = new ArrayList<ITCEnterpriseMember>();
				List<ITCEnterpriseMember> offs = new ArrayList<ITCEnterpriseMember>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					boolean isOnline = json.getBoolean("isOnline");
					ITCEnterpriseMember member = new ITCEnterpriseMember();
					member.setId(json.getInt("id"));
					member.setAccount(json.getString("account"));
					member.setNickname(json.getString("nickname"));
					member.setNickname_initials(json.getString("nickname_initials"));
					member.setPhone_email(json.getString("phone_email"));
					// The avatar path serves twice: joined to remoteUrl as the address, and cut
					// after the last "/" as the cache name, so "/upload/ab.png" is cached as
					// PATH_AVATAR + "ab.png".
					String img = json.getString("avatar");
					String url = remoteUrl + img;
					member.setAvatar(url);
					String _img = img.substring(img.lastIndexOf("/") + 1, img.length());
					String view = ITCConstants.Path.PATH_AVATAR + _img;
					if (!new File(view).exists()) {
						// The download runs inline and its errors are swallowed inside
						// downloadFromUrl, so a missing avatar slows the listing but never fails
						// it.
						downloadFromUrl(url, ITCConstants.Path.PATH_AVATAR, _img);
					}
					member.setOnline(isOnline);
					if (isOnline) {
						ons.add(member);
					} else {
						offs.add(member);
					}
				}
				// Joining the two lists keeps server order within each group; members A offline, B
				// online, C online come out as B, C, A.
				List<ITCEnterpriseMember> members = new ArrayList<ITCEnterpriseMember>();
				members.addAll(ons);
				members.addAll(offs);
				result.setObj(members);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 列出可选成员</br>
	 * Obj:List<ITCEnterprise>
	 * 
	 * @param remoteUrl
	 * @param id
	 * @param search
	 * @return
	 */
	public ITCHttpResult listOptionalMembers(String remoteUrl, int id, String search) {
		// Searches selectable members by name, grouped by enterprise, and returns ITCEnterprise
		// items each holding its members and online count.
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "id", id);
		ITCTools.add(data, "name", search);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_LIST_OPTIONAL_MEMBERS);
		String response = client.sendPost(remoteUrl + "/app/listOptionalMembersApp.do", o.toString());
		ITCHttpResult result = new ITCHttpResult();
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				// Every enterprise entry must carry ep_id, ep_name and a members array; a single
				// missing field fails the whole search with code 12000.
				JSONArray epArray = new JSONArray(object.getString("data"));
				List<ITCEnterprise> sortEps = new ArrayList<ITCEnterprise>();
				for (int i = 0; i < epArray.length(); i++) {
					ITCEnterprise ep = new ITCEnterprise();

					JSONObject epObject = epArray.getJSONObject(i);
					int epId = epObject.getInt("ep_id");
					String epName = epObject.getString("ep_name");
					ep.setId(epId);
					ep.setName(epName);

					JSONArray array = epObject.getJSONArray("members");
					int memberSize = array.length();
					// The enterprise's number is the count of members this search returned, not
					// its full head count.
					ep.setNumber(memberSize);

					List<ITCEnterpriseMember> ons = new ArrayList<ITCEnterpriseMember>();
					List<ITCEnterpriseMember> offs = new ArrayList<ITCEnterpriseMember>();
					List<ITCEnterpriseMember> members = new ArrayList<ITCEnterpriseMember>();
					for (int j = 0; j < memberSize; j++) {
						JSONObject json = array.getJSONObject(j);
						ITCEnterpriseMember member = new ITCEnterpriseMember();
						member.setId(json.getInt("id"));
						member.setAccount(json.getString("account"));
						member.setNickname(json.getString("nickname"));
						member.setNickname_initials(json.getString("nickname_initials"));
						member.setPhone_email(json.getString("phone_email"));
						String img = json.getString("avatar");
						String url = remoteUrl + img;
						member.setAvatar(url);
						String _img = img.substring(img.lastIndexOf("/") + 1, img.length());
						String view = ITCConstants.Path.PATH_AVATAR + _img;
						if (!new File(view).exists()) {
							downloadFromUrl(url, ITCConstants.Path.PATH_AVATAR, _img);
						}
						boolean isOnline = json.getBoolean("isOnline");
						member.setOnline(isOnline);
						if (isOnline) {
							ons.add(member);
						} else {
							offs.add(member);
						}
					}
					// The online count is taken from the online list before the two lists are
					// merged, online first.
					ep.setOnline(ons.size());
					members.addAll(ons);
					members.addAll(offs);
					ep.setMembers(members);
					sortEps.add(ep);
				}
				result.setObj(sortEps);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 列出会议当前选取的成员</br>
	 * Obj:List<ITCEnterpriseMember>
	 * 
	 * @param remoteUrl
	 * @param meetingKey
	 * @return
	 */
	public ITCHttpResult listMeetingSelectedMembers(String remoteUrl, String meetingKey) {
		// Lists the members currently chosen for the meeting; each one is marked online whatever
		// its real state.
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_LIST_MEETING_SELECT_MEMBERS);
		String response = client.sendPost(remoteUrl + "/app/listMeetingMembersApp.do", o.toString());
		ITCHttpResult result = new ITCHttpResult();
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				JSONArray array = new JSONArray(object.getString("data"));
				List<ITCEnterpriseMember> members = new ArrayList<ITCEnterpriseMember>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ITCEnterpriseMember member = new ITCEnterpriseMember();
					member.setId(json.getInt("id"));
					// The display name combines member and enterprise, so "Lee" from "Sales" shows
					// as "Lee(Sales)".
					member.setNickname(json.getString("name") + "(" + json.getString("ep_name") + ")");
					member.setAccount(json.getString("account"));
					member.setPhone_email(json.getString("phone_email"));
					String img = json.getString("avatar");
					String url = remoteUrl + img;
					member.setAvatar(url);
					String _img = img.substring(img.lastIndexOf("/") + 1, img.length());
					String view = ITCConstants.Path.PATH_AVATAR + _img;
					if (!new File(view).exists()) {
						downloadFromUrl(url, ITCConstants.Path.PATH_AVATAR, _img);
					}
					member.setOnline(true);
					members.add(member);
				}
				result.setObj(members);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * Tells whether path resolves inside dir once both are made canonical, so ".." segments and
	 * links cannot lead out; any IOException counts as outside.
	 */
	private static boolean isInsideDirectory(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			// The trailing separator stops a sibling with a longer name from passing the prefix
			// test: base "/data/bg/" rejects "/data/bg2/x.png", which a plain "/data/bg" prefix
			// would accept.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloads urlStr into filePath + fileName through a temporary file that is renamed at the
	 * end; errors are printed and the temporary file removed, so callers get no failure signal and
	 * check for the final file instead.
	 */
	private void downloadFromUrl(String urlStr, String filePath, String fileName) {
		// The "__tmp__" suffix keeps a partial download from looking cached, since callers only
		// test for the final name.
		File file = new File(filePath + fileName + "__tmp__");
		HttpURLConnection httpCon = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			URL url = new URL(urlStr);
			httpCon = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, to 3 seconds; reads wait as long as the
			// connection's default allows.
			httpCon.setConnectTimeout(3 * 1000);
			httpCon.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			inputStream = httpCon.getInputStream();
			fos = new FileOutputStream(file);
			// A 10 MiB buffer is allocated on each call and reused for every read of that
			// download.
			byte[] b = new byte[10 * 1024 * 1024];
			int length;
			while ((length = inputStream.read(b, 0, 10 * 1024 * 1024)) != -1) {
				fos.write(b, 0, length);
			}
			file.renameTo(new File(filePath + fileName));
			fos.flush();
			fos.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (file.exists()) {
				file.delete();
			}
		} finally {
			// The finally block closes both streams quietly and disconnects, covering the paths
			// where the try ended before its own close calls.
			FileEngine.closeQuietly(fos);
			FileEngine.closeQuietly(inputStream);
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
	}

	/**
	 * 修改云视讯用户信息</br>
	 * Obj:ITCVcsUser
	 * 
	 * @param remoteUrl
	 * @param user
	 * @param param
	 * @return
	 */
	public ITCHttpResult modifyUser(String remoteUrl, ITCVcsUser user, ITCVcsUser param) {
		// Applies up to three edits in order, avatar, nickname, then password, each only when
		// param supplies it, and stops at the first server rejection; edits accepted earlier stay
		// applied both on the server and in user.
		ITCHttpResult result = new ITCHttpResult();
		try {
			File file = param.getFile();
			if (file != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("sign", ITCConstants.RemoteRequest.SIGN_MODIFY_AVATAR);
				map.put("id", Integer.toString(user.getId()));
				String filename = file.getName();
				// The suffix keeps its dot, so "me.png" gives ".png"; a name without a dot makes
				// substring throw and the call ends with code 12000.
				String suffix = filename.substring(filename.lastIndexOf("."), filename.length());
				map.put("suffix", suffix);
				String response = client.sendFilePost(remoteUrl + "/app/modifyUserAvatarApp.do", file, map);
				JSONObject object = new JSONObject(response);
				int r = object.getInt("result");
				if (r == 0) {
					// The server's new avatar path replaces the stored one, and the bitmap is
					// decoded from the local file just uploaded rather than downloaded again.
					user.setAvatar(object.getString("avatar"));
					user.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				} else {
					result.setSuccess(false);
					result.setCode(10000 + r);
					return result;
				}
			}
			String modifyNickname = param.getNickname();
			// The nickname is sent only when it is non-empty and differs from the current one,
			// avoiding a needless request.
			if (!ITCTools.isEmpty(modifyNickname) && !modifyNickname.equals(user.getNickname())) {
				JSONObject o;
				JSONObject data = new JSONObject();
				ITCTools.add(data, "id", user.getId());
				ITCTools.add(data, "nickname", modifyNickname);
				o = new JSONObject();
				ITCTools.add(o, "data", data);
				ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_MODIFY_NICKNAME);
				String response = client.sendPost(remoteUrl + "/app/modifyNicknameApp.do", o.toString());
				JSONObject object = new JSONObject(response);
				int r = object.getInt("result");
				if (r == 0) {
					user.setNickname(modifyNickname);
				} else {
					result.setSuccess(false);
					result.setCode(10000 + r);
					return result;
				}
			}

			String modifyPassword = param.getPassword();
			if (!ITCTools.isEmpty(modifyPassword)) {
				JSONObject o;
				JSONObject data = new JSONObject();
				ITCTools.add(data, "id", user.getId());
				ITCTools.add(data, "originalPwd", ITCTools.md5(param.getAccount()));
				// The new password is sent as an MD5 hash while the plain text is kept locally in
				// user and in the config.
				ITCTools.add(data, "password", ITCTools.md5(modifyPassword));
				o = new JSONObject();
				ITCTools.add(o, "data", data);
				ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_MODIFY_PASSWORD);
				String response = client.sendPost(remoteUrl + "/app/modifyPasswordApp.do", o.toString());
				JSONObject object = new JSONObject(response);
				int r = object.getInt("result");
				if (r == 0) {
					user.setPassword(modifyPassword);
					// A fresh ITCConfig holding only the new password is passed to the conference;
					// how it merges with stored settings is up to setConfig.
					ITCConfig config = new ITCConfig();
					config.setPassword(modifyPassword);
					ITCConference.getInstance().setConfig(config);
				} else {
					result.setSuccess(false);
					result.setCode(10000 + r);
					return result;
				}
			}
			result.setObj(user);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
			// On an exception user is still returned, carrying whatever edits were applied before
			// the failure.
			result.setObj(user);
		}
		return result;
	}

	/**
	 * 获取验证码
	 * 
	 * @param remoteUrl
	 * @param type
	 *            {@link ITCEnums.VerifyCodeMode}
	 * @param mode
	 *            {@link ITCEnums.VerifyCodeType}
	 * @param value
	 * @return Obj:Integer[]{code,id}
	 */
	public ITCHttpResult getVerifyCode(String remoteUrl, int type, int mode, String value) {
		// Requests a verification code by phone or email and returns an Integer pair of code and
		// id.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		// Only the PHONE ordinal selects the phone field, sign and path; every other mode goes the
		// email route.
		boolean isPhone = mode == ITCEnums.VerifyCodeType.PHONE.ordinal();
		ITCTools.add(data, isPhone ? "phone" : "email", value);
		ITCTools.add(data, "type", type);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", isPhone ? ITCConstants.RemoteRequest.SIGN_GET_CODE_BY_PHONE : ITCConstants.RemoteRequest.SIGN_GET_CODE_BY_EMAIL);
		String path = isPhone ? "/app/getCodeByPhoneApp.do" : "/app/getCodeByEmailApp.do";
		String response = client.sendPost(remoteUrl + path, o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				int code = object.getInt("code");
				int id = 0;
				// The id is read only for password recovery; a recovery reply with code 1234 and
				// id 7 gives {1234, 7}, while other types give {code, 0}.
				if (type == ITCEnums.VerifyCodeMode.RECOVERY_PASSWORD.ordinal()) {
					id = object.getInt("id");
				}
				result.setObj(new Integer[] { code, id });
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
				return result;
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 注册新用户</br>
	 * Obj:ITCVcsUser
	 * 
	 * @param remoteUrl
	 * @param param
	 * @return
	 */
	public ITCHttpResult userRegister(String remoteUrl, ITCVcsUser param) {
		// Registers a user and, on success, returns param with the server-assigned account filled
		// in.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "password", ITCTools.md5(param.getPassword()));
		ITCTools.add(data, "nickname", param.getNickname());
		String phoneEmail = param.getPhone_email();
		// The pattern accepts an optional prefix 0, 86 or 17951 followed by an 11-digit number
		// starting with 1; anything else, such as an email address, selects the other mode.
		String regStr = "^(0|86|17951)?(1[0-9][0-9])[0-9]{8}$";
		// A null phone_email makes the match throw here, outside the try, so the exception reaches
		// the caller.
		boolean isMobile = Pattern.matches(regStr, phoneEmail);
		// 手机号注册为0，否则为1
		int mode = isMobile ? 0 : 1;
		ITCTools.add(data, "register_mode", mode);
		ITCTools.add(data, "phone_email", phoneEmail);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_USER_REGISTER);
		String response = client.sendPost(remoteUrl + "/app/userRegisterApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				param.setAccount(object.getString("account"));
				result.setObj(param);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 获取直播信息
	 * 
	 * @param remoteUrl
	 * @param meetingKey
	 *            会议室号码
	 * @return Obj:ITCLiveInfo
	 */
	public ITCHttpResult listLives(String remoteUrl, String meetingKey) {
		// Lists the room's live streams as one ITCLiveInfo holding the stream password and three
		// lists.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_LIST_LIVE);
		String response = client.sendPost(remoteUrl + "/app/listLivesApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				String password = object.getString("password");
				ITCLiveInfo info = new ITCLiveInfo();
				info.setMt_id(meetingKey);
				info.setPassword(password);
				List<String> names = new ArrayList<String>();
				List<String> rtmps = new ArrayList<String>();
				List<String> hlss = new ArrayList<String>();
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					String name = json.getString("name");
					String rtmp = json.getString("rtmp");
					String hls = json.getString("hls");
					// names, rtmps and hlss grow together, so index i in each refers to the same
					// stream.
					names.add(name);
					rtmps.add(rtmp);
					hlss.add(hls);
				}
				info.setNames(names);
				info.setRtmps(rtmps);
				info.setHlss(hlss);
				result.setObj(info);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 获取直播状态
	 * 
	 * @param remoteUrl
	 * @param meetingKey
	 *            会议室号码
	 * @return
	 */
	public ITCHttpResult getLiveInfo(String remoteUrl, String meetingKey) {
		// Reads the room's live state into ITCMeetingLiveInfo; chat counts as on only when its
		// field equals 1.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_GET_LIVE_INFO);
		String response = client.sendPost(remoteUrl + "/app/getLiveInfoApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				int boards = object.getInt("boards");
				int status = object.getInt("status");
				int memberId = object.getInt("member_id");
				int chatOnOff = object.getInt("chat");
				ITCMeetingLiveInfo info = new ITCMeetingLiveInfo();
				info.setMt_id(meetingKey);
				info.setStatus(status);
				info.setBoards(boards);
				info.setMember_id(memberId);
				info.setChat(chatOnOff == 1);
				result.setObj(info);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 设置直播状态信息
	 * 
	 * @param remoteUrl
	 * @param info
	 * @return
	 */
	public ITCHttpResult setLiveInfo(String remoteUrl, ITCMeetingLiveInfo info) {
		ITCHttpResult result = new ITCHttpResult();
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", info.getMt_id());
		ITCTools.add(data, "status", info.getStatus());
		// member_id is boxed as Long before it is added to the request.
		ITCTools.add(data, "member_id", Long.valueOf(info.getMember_id()));
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_SET_LIVE_INFO);
		String response = client.sendPost(remoteUrl + "/app/setLiveInfoApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 获取云服务器配置信息</br>
	 * Obj:{@link ITCServer}
	 * 
	 * @param server
	 * @return
	 */
	public ITCHttpResult getServerConfig(ITCServer server) {
		// Reads optional server features; servers below version 500 get a local default with
		// website sharing off and no request is made, and no failure is marked in that case.
		ITCServer s = new ITCServer();
		ITCHttpResult result = new ITCHttpResult();
		if (server.getVersion() < 500) {
			s.setWeixinWebsiteShare(false);
			result.setObj(s);
			return result;
		}
		JSONObject o;
		o = new JSONObject();
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_GET_SERVER_CONFIG);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/getServerConfigApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				// Flags arrive as 0 or 1 and only 1 counts as enabled.
				s.setWeixinWebsiteShare(object.getInt("weixin_website_share") == 1);
				s.setLiveChat(object.getInt("live_chat") == 1);
				s.setWhiteboardMaxPage(object.getInt("whiteboard_max_page"));
				result.setObj(s);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 获取表情图片
	 */
	public void getChatExpression(ITCServer server, String filePath) {
		// Refreshes the chat expression images when the server offers a newer set; a null server
		// or one below version 500 is skipped, and errors are only printed.
		if (server == null || server.getVersion() < 500) {
			return;
		}
		JSONObject o;
		o = new JSONObject();
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_GET_CHAT_EXPRESSION);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/getChatExpressionApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				int version = object.getInt("version");
				ITCConference conference = ITCConference.getInstance();
				ITCConfig config = conference.getConfig();
				File expressionDir = new File(ITCConstants.Path.PATH_EXPRESSION);
				// Nothing is downloaded when the stored version is current and the directory
				// exists; a missing directory forces a fresh download even at the same version.
				if (version <= config.getExpressionVersion() && expressionDir.exists()) {
					return;
				}
				String png_path = object.getString("path_png");
				String gif_path = object.getString("path_gif");

				// The old set is removed before downloading so files from a previous version do
				// not linger beside the new ones.
				FileEngine.deleteDirectory(ITCConstants.Path.PATH_EXPRESSION);
				if (!expressionDir.exists()) {
					expressionDir.mkdir();
				}

				// Archives are written to filePath but unzipped and deleted from PATH_EXPRESSION,
				// so callers must pass that same directory as filePath.
				downloadFromUrl(server.getWebSdkUrl() + png_path, filePath, "pngs.zip");
				FileEngine.unZipFile(ITCConstants.Path.PATH_EXPRESSION + "pngs.zip", ITCConstants.Path.PATH_EXPRESSION, null);
				new File(ITCConstants.Path.PATH_EXPRESSION + "pngs.zip").delete();
				downloadFromUrl(server.getWebSdkUrl() + gif_path, filePath, "gifs.zip");
				FileEngine.unZipFile(ITCConstants.Path.PATH_EXPRESSION + "gifs.zip", ITCConstants.Path.PATH_EXPRESSION, null);
				new File(ITCConstants.Path.PATH_EXPRESSION + "gifs.zip").delete();
				// The new version is recorded only after both archives have been handled, through
				// a config holding just that field.
				ITCConfig newConfig = new ITCConfig();
				newConfig.setExpressionVersion(version);
				conference.setConfig(newConfig);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取白板信息
	 * 
	 * @param server
	 * @param meetingKey
	 * @return
	 */
	public ITCHttpResult listWhiteboardInfo(ITCServer server, String meetingKey) {
		// Loads the room's whiteboard layout, downloads missing page backgrounds into a local
		// cache and attaches them to the pages as drawables.
		ITCHttpResult result = new ITCHttpResult();
		if (server.getVersion() < 500) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_WHITEBOARD_LIST);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/listWhiteboardInfoApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				// ITCWhiteboardInfo builds its pages from the whole reply object.
				ITCWhiteboardInfo whiteboardInfo = new ITCWhiteboardInfo(object);

				// 下载新的背景图片
				File file = new File(ITCConstants.Path.PATH_WHITEBOARD_BG);
				if (!file.exists()) {
					file.mkdirs();
				}
				File[] files = file.listFiles();
				// The cache is emptied once it holds 20 or more files, before this call's
				// downloads, which keeps its size bounded; if listFiles returns null the call
				// fails with code 12000.
				if (files.length >= 20) {
					for (File _f : files) {
						_f.delete();
					}
				}
				for (ITCWhiteboardPage page : whiteboardInfo.getPages()) {
					String imageName = page.getImage_name();
					if (ITCTools.isEmpty(imageName)) {
						continue;
					}
					String image = ITCConstants.Path.PATH_WHITEBOARD_BG + imageName;
					// Image names come from the server, so a name that resolves outside the
					// background directory is skipped, with no download and no drawable.
					if (!isInsideDirectory(ITCConstants.Path.PATH_WHITEBOARD_BG, image)) {
						continue;
					}
					if (!new File(image).exists()) {
						downloadFromUrl(server.getWebSdkUrl() + page.getImage_url(), ITCConstants.Path.PATH_WHITEBOARD_BG, imageName);
					}
					// Existence is tested again because a download may have failed silently; such
					// pages keep no drawable.
					if (new File(image).exists()) {
						page.setDrawable(Drawable.createFromPath(image));
					}
				}
				result.setObj(whiteboardInfo);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 分页获取白板数据
	 * 
	 * @param server
	 * @param meetingKey
	 * @param index
	 * @return
	 */
	public ITCHttpResult listWhiteboardItem(ITCServer server, String meetingKey, int index) {
		// Fetches the drawn items of one whiteboard page, giving each ITCWhiteboardItem the page
		// index it belongs to.
		ITCHttpResult result = new ITCHttpResult();

		if (server.getVersion() < 500) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}

		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		ITCTools.add(data, "index", index);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_WHITEBOARD_LIST_ITEM);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/listWhiteboardItemsApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				JSONArray array = object.getJSONArray("data");
				List<ITCWhiteboardItem> list = new ArrayList<ITCWhiteboardItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					list.add(new ITCWhiteboardItem(json, index));
				}
				result.setObj(list);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 修改白板页码</br>
	 * Obj:页码
	 * 
	 * @param server
	 * @param meetingKey
	 * @param userId
	 * @param index
	 * @return
	 */
	public ITCHttpResult modifyWhiteboardPaging(ITCServer server, String meetingKey, String userId, int index) {
		// Changes the shown whiteboard page; on success the object is the requested index, so
		// callers can apply it directly.
		ITCHttpResult result = new ITCHttpResult();
		if (server.getVersion() < 500) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		ITCTools.add(data, "us_id", userId);
		ITCTools.add(data, "index", index);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_WHITEBOARD_MODIFY_PAGING);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/modifyWhiteboardPagingApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				result.setObj(index);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 修改白板背景图片
	 * 
	 * @param server
	 * @param meetingKey
	 * @param userId
	 * @param index
	 * @param imageFile
	 * @return
	 */
	public ITCHttpResult modifyWhiteboardBgImage(ITCServer server, String meetingKey, String userId, int index, File imageFile) {
		// Uploads a background image for one page; here the post itself sits inside the try, so
		// any exception it raises also becomes code 12000.
		ITCHttpResult result = new ITCHttpResult();
		if (server.getVersion() < 500) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sign", ITCConstants.RemoteRequest.SIGN_WHITEBOARD_MODIFY_BG_IMAGE);
			map.put("mt_id", meetingKey);
			map.put("us_id", userId);
			map.put("index", Integer.toString(index));
			String response = client.sendFilePost(server.getWebSdkUrl() + "/app/modifyWhiteboardBgImageApp.do", imageFile, map);
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 修改白板背景颜色
	 * 
	 * @param server
	 * @param meetingKey
	 * @param userId
	 * @param index
	 * @param colorRGB
	 * @return
	 */
	public ITCHttpResult modifyWhiteboardBgColor(ITCServer server, String meetingKey, String userId, int index, String colorRGB) {
		// Sets the background colour of one page, passing colorRGB through unchanged.
		ITCHttpResult result = new ITCHttpResult();
		if (server.getVersion() < 500) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		ITCTools.add(data, "us_id", userId);
		ITCTools.add(data, "index", index);
		ITCTools.add(data, "color", colorRGB);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_WHITEBOARD_MODIFY_BG_COLOR);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/modifyWhiteboardBgColorApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 开启共享辅流白板
	 * 
	 * @param server
	 * @param meetingKey
	 * @return
	 */
	public ITCHttpResult startShareAuxWhiteboard(ITCServer server, String meetingKey) {
		// Asks the server to share the room's whiteboard as its auxiliary stream.
		ITCHttpResult result = new ITCHttpResult();
		if (server.getVersion() < 500) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "mt_id", meetingKey);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_START_SHARE_AUX_WHITEBOARD);
		String response = client.sendPost(server.getWebSdkUrl() + "/app/startShareAuxApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 发送拍摄的网格照片
	 * 
	 * @param webSdkUrl
	 * @param filePath
	 * @param userId
	 * @return
	 */
	public ITCHttpResult sendGridPhotoFiles(String webSdkUrl, String filePath, int userId) {
		// Uploads a locally taken photo for the user as a multipart post, logging each stage;
		// results follow the same rules as uploadShareFile.
		LogUtil.e("网格拍照", "进一步1");
		ITCHttpResult result = new ITCHttpResult();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", ITCConstants.RemoteRequest.SIGN_GRID_PHOTO_FILES);
		map.put("us_id", Integer.toString(userId));

		File file = new File(filePath);
		LogUtil.e("网格拍照", "进一步2");
		if (!file.exists()) {
			LogUtil.e("网格拍照", "文件不存在，网络连接失败");
			result.setSuccess(false);
			result.setCode(12000);
			// A missing file fails before any upload, with code 12000 and the name after the last
			// "/" as the object.
			result.setObj(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
			return result;
		}
		LogUtil.e("网格拍照", "进一步3");
		String filename = file.getName();

		String response = client.sendFilePost(webSdkUrl + "/app/uploadPhonePhotoFileApp.do", file, map);
		LogUtil.e("网格拍照", "上传返回值：" + response);
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r == 0) {
				result.setObj(filename);
			} else {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			LogUtil.e("网格拍照", e.toString());
			result.setSuccess(false);
			result.setCode(12000);
			result.setObj(filename);
		}
		return result;
	}

	/**
	 * 远程写日志
	 * 
	 * @param server
	 * @param msg
	 * @return
	 */
	public ITCHttpResult remoteWriteLog(ITCServer server, String msg) {
		ITCHttpResult result = new ITCHttpResult();
		// A null server or one below version 500 is refused locally with code 12000 and nothing is
		// sent.
		if (server == null) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		if (server.getVersion() < 500) {
			result.setSuccess(false);
			result.setCode(12000);
			return result;
		}
		JSONObject o;
		JSONObject data = new JSONObject();
		ITCTools.add(data, "msg", msg);
		o = new JSONObject();
		ITCTools.add(o, "data", data);
		ITCTools.add(o, "sign", ITCConstants.RemoteRequest.SIGN_REMOTE_WRITE_LOG);
		String response = client.sendPost("http://172.16.40.233:8080/app/remoteWriteLogApp.do", o.toString());
		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}

	/**
	 * 增加会议统计
	 * 
	 * @param server
	 * @param content
	 * @param time
	 * @param type
	 * @return
	 */
	public ITCHttpResult memberRecord(ITCServer server, String content, long time, int type) {
		// Posts a meeting statistics record: content, time, a constant 1 and type go into value1
		// to value4.
		ITCHttpResult result = new ITCHttpResult();
		JSONObject data = new JSONObject();
		ITCTools.add(data, "value1", content);
		ITCTools.add(data, "value2", time);
		ITCTools.add(data, "value3", 1);
		ITCTools.add(data, "value4", type);

		// Unlike the other calls, the data object is sent bare, with no envelope and no sign.
		String response = client.sendPost(server.getWebSdkUrl() + "/sdk/memberRecord.do",data.toString());

		try {
			JSONObject object = new JSONObject(response);
			int r = object.getInt("result");
			if (r != 0) {
				result.setSuccess(false);
				result.setCode(10000 + r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setCode(12000);
		}
		return result;
	}
}
