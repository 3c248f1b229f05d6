/*
 * Holds one call history entry whose enum fields are set from integer positions and whose call
 * type is derived from the alias. setE164 must run before setNameAddress, because the latter reads
 * e164 to choose the display name and to build the full dialled address, and may shorten e164
 * itself.
 */
package com.branevia.api.model;

import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums.CallDir;
import com.branevia.api.model.ITCEnums.CallType;
import com.branevia.api.model.ITCEnums.ResultCode;

import java.util.Locale;

public class ITCCallRecord {
	private String id;// 记录的id
	private CallDir dir;// 呼叫方向
	private CallType type; // 呼叫类型
	private String name;// 会议室名称
	private String address; // 会议号码
	private String e164;// 会议别名
	private String time;// 时间
	private int num; // 参会人数
	private int duration;// 持续时间
	private ResultCode result; // 呼叫结果
	private String password;// 会议密码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CallDir getDir() {
		return dir;
	}

	public void setDir(int index) {
		this.dir = CallDir.values()[index];
	}

	public CallType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameAddress(String name, String address) {
		if (ITCTools.isEmpty(e164) == false && ("H323:".equals(e164) || "VCS:".equals(e164))) {
			this.name = address;
		} else {
			this.name = name;
		}
		this.address = address;
		if (ITCTools.isEmpty(e164)) {
			return;
		}
		String mPort = "";
		String[] mE164s = e164.split(":");
		// A three-part alias such as "VCS:7001:5060" yields port "5060", which is appended to the
		// finished address after a colon.
		if (mE164s.length == 3) {
			mPort = mE164s[2];
		}
		if (e164.indexOf("@") > 0) {
			// the part after '@' is dropped from the stored alias
			e164 = e164.split("@")[0];
			if (e164.indexOf(":") > 0) {
				this.address = e164 + "@" + address;
			}
		} else {
			if (e164.indexOf(":") > 0) {
				if (e164.equals("H323:") || e164.equals("VCS:")) {
					this.address = e164 + address;
				} else {
					this.address = e164 + "@" + address;
				}
			} else {
				this.address = e164 + address;
			}
		}
		if (ITCTools.isEmpty(mPort) == false) {
			this.address = this.address + ":" + mPort;
		}

	}

	public String getAddress() {
		return address;
	}

	public String getE164() {
		return e164;
	}

	public void setE164(String e164) {
		// Uppercasing lets the later "H323:" comparisons match input in any case; any e164 not
		// starting with "H323:", including an empty one, sets the type to VCS, and null throws
		// NullPointerException.
		this.e164 = e164.toUpperCase(Locale.ENGLISH);
		if (this.e164.indexOf("H323:") == 0) {
			this.type = CallType.H323;
		} else {
			this.type = CallType.VCS;
		}
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public ResultCode getResult() {
		return result;
	}

	public void setResult(int resultCode) {
		this.result = ResultCode.values()[resultCode];
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
