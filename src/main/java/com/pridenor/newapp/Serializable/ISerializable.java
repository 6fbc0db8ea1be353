package com.pridenor.newapp.Serializable;

import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Carries both a request and page state in one object. The request is the
 * what/httpType/getType/postType/method routing keys plus parameters. Because it implements
 * Serializable, everything reached when it is written must be serializable too: HomeItemData, the
 * list elements and each value placed in parameters. Otherwise writing it throws
 * NotSerializableException.
 */
public class ISerializable implements Serializable{
	//Main service
		public String selectedDevice = "";//选中的车辆的Device
		public int selectedChannelId = -999;//选中的车辆的通道号
		public String selectedChannelName = "";//当前选中的通道名称
		public int protocalType = -999;

    private int what;//In-Service Task ID|This is the order to find the status of the task in the service, and it is also used for identification when receiving messages returned after the service ends.
    private int httpType;//Task ID in the service|List of two parameters under the same What (for Get requests)
    private int getType;//Task ID in the service|List of two parameters under the same What + httpType (for Get requests), usually used to distinguish different data types under the same API.
    private int postType;//Task ID in the service|List of two parameters under the same What (for Push requests)
    private String method;//Task ID in the service|List of two parameters under the same What (for Get requests), this field is for PUSH requests
    private Map<String,Object> parameters;//请求参数

    //用于实现弹出窗口
    public boolean showGuide = false;

    //用于搜索框传递变量
    public int searchFrom;

		//用于区分不同页面请求通道列表时的from
		public Integer from;//1：主页 2：我的车辆-地图 3：我的车辆-列表 4：我的车辆-你调度

		//用于区分不同来源的主页，因为数据源可以由多种方式进行获取，所以来源要有区分。
		public Integer onlineStatus;
		/**
		 * The Integer fields here stay null until set, while the int fields start at 0. Unboxing
		 * an unset one into an int throws NullPointerException.
		 */
		public Integer riskType;
		public String vehicleType;

		//用于记录车辆运行状态。
		/*
	运行状况 0:静止 1:空车 2:载客 3:半载 4:满载
	 */
		public Integer carStatus;

		//用于记录报警记录页面的传递值。
	/*
	*0:距离首页
	* 1：历史报警
	* 2：风险报警
	* 3：报警设置
	 */
	public Integer alarmRecordFrom;

	//Safe_board
	public Integer driverId;

	//Home
		public HomeItemData homeItemData;
		public List<String> alarmTypes;
		public List<String> samples;
		public String alarmId;
		public String alarmName;
		public String x_jwt;


	//警示榜
	/*
	*1 填写原因
	* 2 车辆详情
	* 3 详情-编辑
	* 4 报警-列表
	* 5 车辆-模糊搜索
	 */
	public Integer mapOverviewFrom;

	/*
	* 0 实时追踪
	* 1 报警录像
	 */
	public Integer trackQueryFrom;

	//========================================
	//====================报告数据
	public String companyName;
	public String vinNumber;
	public String engineNumber;
	public String registrationNumber;
	/*
	* 0:单车
	* 1：车队
	* 2：公司
	 */
	public List<String> registrationNumbers;
	public List<Integer> platformLevels;

		public int followingId;

	//黑匣子的数据

	public String reportId;
	public String reportTitle;


		//多媒体
	public String gpsTime;
	public String snapUrl;
	public String rtmp;
	public double speed;
	public double lat;
	public double lng;
	public double angle;

		//user
		public String __username;
		public int __loginStatus;
		public String __password;
		public String __phoneNumber;
		public String __companyName;
		public String __realname;
		public long __sortedKey;

		//车辆选择
		public int type;

		//下载
		public String proofUrl;
		public int exampleFrom;

		//车辆
		public int devType;
		public int platformLevel;
		public String deviceNumber;
		public String cellphone;
		public String time;
		public String lastOnline;
		public String fleet;

		//sql
		public String startTime;
		public String finishTime;
		public String startTimeString;
		public String finishTimeString;
		public String drivingTime;
		public double drivingMileage;

		//驾驶员
		public String driverName;
		public String location;
		public String _id;
		public String content;

		//报警记录
		public String title__,content__,time__;


	public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getHttpType() {
        return httpType;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

		public int getGetType() {
			return getType;
		}

		public void setGetType(int getType) {
			this.getType = getType;
		}

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes the parameters held by this
     * object.
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Keeps the caller's map by reference rather than copying it. Later changes by the caller show
     * up here, and null is stored as is.
     */
    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }




}
