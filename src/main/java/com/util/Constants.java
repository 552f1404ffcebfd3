/*
 * Central holder for preference keys, the server base address, REST endpoint paths and a currency
 * symbol, all as static strings. Every endpoint path starts with a slash and serverHost has no
 * trailing slash, so appending a path to serverHost by plain concatenation yields exactly one
 * separator. Only the first four fields are final. Any code can reassign serverHost and the paths
 * at run time, for example to point at another host.
 */
package com.util;

public class Constants {
    public static final String ERROR_CODE = "errorCode";
    public static final String RIDE_ID = "ride_id";
    /**
     * Util.saveRouteListResponse stores its response string under this key and
     * saveRouteListResponse2 uses the second key, so the two lists are kept side by side.
     */
    public static final String ROUTE_LIST_STORE_KEY = "routelist";
    public static final String ROUTE_LIST_STORE_KEY_2 = "routelist2";
    public static String serverHost = "https://pool.poolmate.example/rapidpool";
    public static String POST_RIDE = "/rest/rides/postRide";
    public static String GET_RIDE_LIST = "/rest/rides/getRides";
    public static String GET_ROUTE_LIST = "/rest/Routes/getallroutes";
    public static String GET_SEEKER_LIST = "/rest/getmyseekers/list";
    public static String REQUEST_BUTTON_RIDELIST = "/rest/riderequest/request";
    public static String GET_USER_LIST = "/rest/user/getallusers";
    public static String SAVE_USER = "/rest/user/saveuser";
    public static String ACCEPT_USER =  "/rest/user/accept";
    /**
     * Holds the same path as USERD_PROFILE, and ACCEPT_USER holds the same path as REJECT_SERVICE;
     * each is its own field, so changing one leaves the other as it was.
     */
    public static String EDIT_USER = "/rest/user/getUserProfile";
    public static String ACCEPT_SEEKER = "/rest/rides/approveride";
    public static String USER_LATEST_RIDE = "/rest/rides/getRides/latestRide";
    public static String VALIDATE_MOBILE = "/rest/user/validatemobile";
    public static String VALIDATE_OTP = "/rest/otp/optvalidation";
    public static String RIDEUPDATESTATUS = "/rest/rides/updateRideStatus";
    public static String SEND_PIC_DATA = "/rest/image/addimage";
    public static String GET_PIC_DATA = "/rest/image/getImage";
    public static String ADD_DEVICE_TOKEN = "/rest/postservice/addDeviceToken";
    public static String JOIN_ROUTE = "/rest/Routes/joinroute";
    public static String GET_POSTEDRIDE_LIST = "/rest/rides/getRides/userid";
    public static String GET_EDITRIDE_LIST = "/rest/rides/getRides/editRide";
    public static String GET_REQUESTEDRIDE_LIST = "/rest/riderequest/requestlist";
    public static String CANCEL_REQUEST = "/rest/riderequest/cancelrequest";
    public static String CHAT_REQUEST = "/rest/Chat/chatrequest";
    public static String CHAT_LIST = "/rest/Chat/getchatlist";
    public static String GRP_CHAT_REQUEST = "/rest/Chat/groupchatrequest";
    public static String GRP_CHAT_LIST = "/rest/Chat/getgroupchatlist";
    public static String USERD_PROFILE = "/rest/user/getUserProfile";
    public static String REJECT_SERVICE =  "/rest/user/accept";


    /**
     * Written as a Unicode escape so the source stays ASCII whatever the file encoding.
     */
    public static String Symbol_Rupee="\u20B9";
}
