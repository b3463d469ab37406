/*
 * Wraps the shop server's JSON API as static, callback-based calls. Each request method builds a
 * map with a "Header" from getBaseHeaderInfo, usually a "PageInfo" from getBasePageInfo, and a
 * "Body", then serializes it with JsonHelp and sends it through postForm, which swaps in
 * Config.apiHost and hands off to OKHttpUtil. The anonymous HttpRequestCallback parses the reply,
 * checks its IsSuc flag, and turns "Body" into a model, a raw string or a flag for the caller's
 * MYunRequestCallback; otherwise it forwards the server "Message". The shared header object is
 * static and is refreshed from MYunUserDataCache on each request.
 */
package com.obvitra.api;

import com.google.gson.reflect.TypeToken;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.config.Config;
import com.obvitra.model.AddressModel;
import com.obvitra.model.CitySearchModel;
import com.obvitra.model.ItemForHomeRequestModel;
import com.obvitra.model.NoticeMessageModel;
import com.obvitra.model.OneYuanModel;
import com.obvitra.model.ProductDetailModel;
import com.obvitra.model.ProvinceModel;
import com.obvitra.model.SubmitBackOrderModel;
import com.obvitra.model.TuanModel;
import com.obvitra.model.UserModel;
import com.obvitra.net.HttpRequestCallback;
import com.obvitra.net.OKHttpUtil;
import com.obvitra.requestmodel.HeaderInfo;
import com.obvitra.requestmodel.PageInfo;
import com.obvitra.utils.JsonHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless apart from the cached header; every method returns immediately and reports its result
 * only through the supplied callback.
 */
public class MYunApi {
    /**
     * Lazily created by getBaseHeaderInfo and reused by all requests; its Name and UserID are
     * overwritten on each call. Methods that read UserID directly must call getBaseHeaderInfo
     * first, or this may still be null.
     */
    private static HeaderInfo _headerinfo;

    /**
     * Sends the caller's query as the body with a fixed first page of 200 items. On success the
     * whole response text is passed on, not just "Body", so the caller must parse it again and
     * read "Body" itself.
     */
    public static void itemforhome(ItemForHomeRequestModel query, boolean isLoading, final MYunRequestCallback<String> request) {

        Map<String, Object> params = new HashMap<String, Object>();

        // Page 0 and size 200 are fixed here, so the caller cannot page this query; getTuanList
        // and getZeroYuanList call the same endpoint with their own paging.
        params.put("PageInfo", getBasePageInfo(0, 200));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", query);

        // isLoading is forwarded unchanged as postForm's showLoad flag. JsonHelp.toJson runs now,
        // so the header values are captured at call time, before any later request changes the
        // shared header object.
        postForm("https://webapi.shop.example/api/item/itemforhome", JsonHelp.toJson(params), isLoading, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The try covers the JSON parse and the key lookups, so malformed text or a
                // missing IsSuc or Message key ends in onFailure rather than escaping the network
                // callback.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws if IsSuc is missing or not a boolean, and the catch below
                    // turns that into a failure.
                    if (jsonObject.getBoolean("IsSuc")) {
                        // Passes the full response text, "Body" included, unchanged.
                        request.onSuccess(result);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    // Exception messages can be null, so callers may receive onFailure(null), for
                    // example after a NullPointerException in model mapping.
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                // Transport-level failures from OKHttpUtil reach the caller with the same
                // onFailure as server-side rejections, so the two cannot be told apart by the
                // callback type alone.
                request.onFailure(result);
            }
        });
    }

    /**
     * Fetches the area filter data and maps "Body" to a single CitySearchModel; the page info is
     * fixed at page 0, size 20 and no body is sent.
     */
    public static void getAreaFilter(final MYunRequestCallback<CitySearchModel> request) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        postForm("https://webapi.shop.example/api/receiver/getareafilter", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // Body is read as a string and mapped again by JsonHelp, so a missing Body
                        // key raises a JSONException and is reported as a failure.
                        CitySearchModel model = JsonHelp.json2Bean(jsonObject.getString("Body"), CitySearchModel.class);
                        request.onSuccess(model);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Loads the full province list as ArrayList<ProvinceModel>. Unlike most calls here it passes
     * showLoad false, and it sends no body.
     */
    public static void getAllPC(final MYunRequestCallback<ArrayList<ProvinceModel>> request) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        postForm("https://webapi.shop.example/api/receiver/getallpc", JsonHelp.toJson(params), false, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // A TypeToken subclass keeps the generic element type at runtime, because
                        // ArrayList<ProvinceModel>.class cannot express it; a plain class would
                        // not give ProvinceModel elements.
                        ArrayList<ProvinceModel> list = JsonHelp.json2Bean(jsonObject.getString("Body"),
                                new TypeToken<ArrayList<ProvinceModel>>() {
                                }.getType());
                        request.onSuccess(list);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Fetches one product by its integer id and merges two parts of the reply: the main model from
     * "Body" and the groupon order list and count from "Data".
     */
    public static void itemitemfordetail(int data, final MYunRequestCallback<ProductDetailModel> request) {


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("PageInfo", getBasePageInfo(0, 200));
        params.put("Header", getBaseHeaderInfo());
        // The body is the bare integer, not a keyed map, so the JSON "Body" is a number such as
        // 42.
        params.put("Body", data);

        postForm("https://webapi.shop.example/api/item/itemfordetail", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // This local shadows the int parameter named data; from here on, data
                        // means the parsed model.
                        ProductDetailModel data = JsonHelp.json2Bean(jsonObject.getString("Body"), ProductDetailModel.class);
                        // "Data" is parsed as a second ProductDetailModel only to carry the
                        // groupon fields; if the key is absent, getString throws and the whole
                        // call fails.
                        ProductDetailModel mindata = JsonHelp.json2Bean(jsonObject.getString("Data"), ProductDetailModel.class);
                        // The copy from mindata into data must happen before onSuccess, since the
                        // caller receives only data. If mindata comes back null, the
                        // NullPointerException lands in the catch.
                        data.setGrouponOrders(mindata.getGrouponOrders());
                        data.setGrouponOrdersCount(mindata.getGrouponOrdersCount());
                        request.onSuccess(data);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Pages the comments for one product group; the caller chooses page and size, and the raw
     * response text is returned like itemforhome.
     */
    public static void ordergetordercomments(int data, int pageid, int pagesize, final MYunRequestCallback<String> request) {

        Map<String, Object> params = new HashMap<String, Object>();

        // Caller-supplied paging, e.g. pageid 2 and pagesize 10, is sent as Page 2, Size 10 with
        // no adjustment.
        params.put("PageInfo", getBasePageInfo(pageid, pagesize));
        params.put("Header", getBaseHeaderInfo());

        // The single key ProductGroupSysNo carries the int argument, giving a body like
        // {"ProductGroupSysNo":42}.
        HashMap<String, Integer> body = new HashMap<>();
        body.put("ProductGroupSysNo", data);
        params.put("Body", body);

        postForm("https://webapi.shop.example/api/order/getordercomments", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(result);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Lists notices for a customer using paging built by the caller, and maps "Body" to
     * NoticeMessageModel objects.
     */
    public static void getcustomernotice(int CustomerNo, PageInfo pageInfo, final MYunRequestCallback<ArrayList<NoticeMessageModel>> request) {

        Map<String, Object> query = new HashMap<String, Object>();
        query.put("CustomerNo", CustomerNo);

        Map<String, Object> params = new HashMap<String, Object>();

        // The caller's PageInfo is sent as is, not built with getBasePageInfo, so the caller
        // controls page and size.
        params.put("PageInfo", pageInfo);
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", query);
        postForm("https://webapi.shop.example/api/shopping/getcustomernotice", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        ArrayList<NoticeMessageModel> data = JsonHelp.json2Bean(jsonObject.getString("Body"),
                                new TypeToken<ArrayList<NoticeMessageModel>>() {
                                }.getType());
                        request.onSuccess(data);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }


    /**
     * Marks one notice as read for a customer; success is reported as true, and the reply body is
     * not read.
     */
    public static void setnoticeread(int CustomerNo, int NoticeSysno, final MYunRequestCallback<Boolean> request) {

        Map<String, Object> query = new HashMap<String, Object>();
        query.put("CustomerNo", CustomerNo);
        query.put("NoticeSysno", NoticeSysno);
        // IsRead is fixed at 1, so this call can only set the read state, never clear it.
        query.put("IsRead", 1);

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", query);
        postForm("https://webapi.shop.example/api/shopping/setnoticeread", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // Only IsSuc matters; any content in "Body" is ignored.
                        request.onSuccess(true);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }


    /**
     * Logs in with phone and password and maps "Body" to a UserModel. It does not store the user
     * in MYunUserDataCache; the header changes only once the cache reports a login.
     */
    public static void login(String phone, String password, final MYunRequestCallback<UserModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("CellPhoneNo", phone);
        body.put("Password", password);
        params.put("PageInfo", getBasePageInfo(0, 20));
        // Before login the cache is not logged in, so this header carries the fallback UserID 1
        // and Name "customer".
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/login", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // The caller receives the parsed user; a Body that does not fit UserModel
                        // makes JsonHelp throw, and the catch reports it as a failure.
                        request.onSuccess(JsonHelp.json2Bean(jsonObject.getString("Body"), UserModel.class));
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Looks up a user by the given union id and maps "Body" to a UserModel.
     */
    public static void loginByWeiXin(String unionId, final MYunRequestCallback<UserModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("WeixinUniqueID", unionId);
        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        // Same endpoint as isregister; only the body key differs (WeixinUniqueID here, CellPhoneNo
        // there).
        postForm("https://webapi.shop.example/api/customer/queryuser", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(JsonHelp.json2Bean(jsonObject.getString("Body"), UserModel.class));
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Fetches a user by integer id without the showLoad flag and maps "Body" to a UserModel.
     */
    public static void getUserInfo(int userId, final MYunRequestCallback<UserModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        // Sends the id as a bare number for "Body", not inside a map.
        params.put("Body", userId);
        postForm("https://webapi.shop.example/api/customer/getuser", JsonHelp.toJson(params), false, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(JsonHelp.json2Bean(jsonObject.getString("Body"), UserModel.class));
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Registers a user from external profile data and returns the created UserModel from "Body".
     */
    public static void registerByWeiXin(String unionId, String nickName, String headPicture, final MYunRequestCallback<UserModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        // The union id fills both CellPhoneNo and WeixinUniqueID, so the phone field holds that id
        // rather than a phone number.
        body.put("CellPhoneNo", unionId);
        // An empty password is sent as is.
        body.put("LoginPassword", "");
        body.put("Name", nickName);
        // InviterSysNo 0, CustomerSource 1 and IsAutoAudit true are fixed values the server
        // interprets; they are not taken from the caller.
        body.put("InviterSysNo", 0);
        body.put("CustomerSource", 1);
        body.put("HeadPicture", headPicture);
        // CustomerFrom is a fixed literal tagging where the account came from.
        body.put("CustomerFrom", "Android微信");
        body.put("WeixinUniqueID", unionId);
        body.put("IsAutoAudit", true);

        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/registerbywechat", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(JsonHelp.json2Bean(jsonObject.getString("Body"), UserModel.class));
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Registers with a phone number, password, code and address parts, and returns the new user
     * parsed from "Body".
     */
    public static void registerbymobile(String CellPhoneNo, String LoginPassword, String Code, String PCDCode, String PCDDescription, String ContractAddress, final MYunRequestCallback<UserModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("CellPhoneNo", CellPhoneNo);
        // The phone number also becomes the initial display Name.
        body.put("Name", CellPhoneNo);
        body.put("LoginPassword", LoginPassword);
        body.put("Code", Code);
        body.put("PCDCode", PCDCode);
        body.put("PCDDescription", PCDDescription);
        body.put("ContractAddress", ContractAddress);
        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/registerbymobile", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(JsonHelp.json2Bean(jsonObject.getString("Body"), UserModel.class));
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Looks up a user by phone number; any success returns the parsed "Body" as a UserModel, so
     * the caller must inspect that result to tell whether the phone is registered.
     */
    public static void isregister(String CellPhoneNo, final MYunRequestCallback<UserModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("CellPhoneNo", CellPhoneNo);
        // Page size 30 here versus 20 in most calls; the value has no effect on the single-object
        // result parsing below.
        params.put("PageInfo", getBasePageInfo(0, 30));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/queryuser", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(JsonHelp.json2Bean(jsonObject.getString("Body"), UserModel.class));
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Asks the server to send a code to the given number; SMSType is passed through untouched, and
     * success is reported as true.
     */
    public static void getCaptcha(String PszMobis, int SMSType, final MYunRequestCallback<Boolean> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("PszMobis", PszMobis);
        body.put("SMSType", SMSType);
        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/sms/send", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(true);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Pages a list filtered by the integer type and maps "Body" to OneYuanModel objects.
     */
    public static void getOneYuanList(int type, int page, int pageSize, final MYunRequestCallback<ArrayList<OneYuanModel>> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        // The type argument is sent under the key YiYuanQuery.
        body.put("YiYuanQuery", type);
        params.put("PageInfo", getBasePageInfo(page, pageSize));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/order/orderforyiyuan", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        ArrayList<OneYuanModel> list = JsonHelp.json2Bean(jsonObject.getString("Body"),
                                new TypeToken<ArrayList<OneYuanModel>>() {
                                }.getType());
                        request.onSuccess(list);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Reuses the itemforhome endpoint with a fixed tag filter, audit status 1 and group status 2,
     * and maps "Body" to TuanModel items instead of returning raw text.
     */
    public static void getTuanList(int type, int page, int pageSize, final MYunRequestCallback<ArrayList<TuanModel>> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("YiYuanQuery", type);
        // The Tag literal selects the category on the server; changing it changes which items come
        // back.
        body.put("Tag", "团长免单");
        body.put("AuditStatus", 1);
        body.put("GroupStatus", 2);
        params.put("PageInfo", getBasePageInfo(page, pageSize));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        // Same endpoint as itemforhome and getZeroYuanList; only the body filters and the paging
        // differ.
        postForm("https://webapi.shop.example/api/item/itemforhome", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        ArrayList<TuanModel> list = JsonHelp.json2Bean(jsonObject.getString("Body"),
                                new TypeToken<ArrayList<TuanModel>>() {
                                }.getType());
                        request.onSuccess(list);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Like getTuanList but with a different fixed Tag and no YiYuanQuery key, so no type filter is
     * sent.
     */
    public static void getZeroYuanList(int page, int pageSize, final MYunRequestCallback<ArrayList<TuanModel>> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        // A separate fixed Tag literal chooses this list's items.
        body.put("Tag", "0元试吃");
        body.put("AuditStatus", 1);
        body.put("GroupStatus", 2);
        params.put("PageInfo", getBasePageInfo(page, pageSize));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/item/itemforhome", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        ArrayList<TuanModel> list = JsonHelp.json2Bean(jsonObject.getString("Body"),
                                new TypeToken<ArrayList<TuanModel>>() {
                                }.getType());
                        request.onSuccess(list);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Fetches gift items for a SysNo with caller-supplied paging and returns the raw response
     * text, including "Body", for the caller to parse.
     */
    public static void itemforgiftlist(int SysNo, PageInfo pageInfo, final MYunRequestCallback<String> request) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("SysNo", SysNo);
        // IsNeedIcon is fixed true.
        query.put("IsNeedIcon", true);

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("PageInfo", pageInfo);
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", query);
        postForm("https://webapi.shop.example/api/item/itemforgiftlist", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(result);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Pages orders for a category with caller-supplied paging and returns the raw response text.
     */
    public static void orderforpintuan(int SysNo, PageInfo pageInfo, final MYunRequestCallback<String> request) {
        Map<String, Object> query = new HashMap<String, Object>();
        // The argument named SysNo is sent under the key CategorySysNo.
        query.put("CategorySysNo", SysNo);

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("PageInfo", pageInfo);
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", query);
        postForm("https://webapi.shop.example/api/order/orderforpintuan", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(result);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Returns the integer count found in "Body" for a SysNo and the current user.
     */
    public static void ordergetgrouponcount(int SysNo, final MYunRequestCallback<Integer> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        // getBaseHeaderInfo must run before the read of _headerinfo.UserID below: it creates the
        // header and refreshes UserID from the cache. Reordering these lines could send a stale id
        // or raise a NullPointerException.
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 30));
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("SysNo", SysNo);
        // GrouponPackageType is sent as the string "1", not a number.
        body.put("GrouponPackageType", "1");
        // CustomerNo comes from the shared header, so a logged-out user is sent as 1 by
        // getBaseHeaderInfo's fallback.
        body.put("CustomerNo", _headerinfo.UserID);
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/order/getgrouponcount", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // getInt needs "Body" to be numeric; an object or a missing key throws,
                        // and the catch reports it as a failure.
                        request.onSuccess(jsonObject.getInt("Body"));
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Fetches the current customer's default address and hands the whole parsed response
     * JSONObject to the caller, who must read "Body" from it.
     */
    public static void receivergetcustomerdefaultaddress(final MYunRequestCallback<JSONObject> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        // No PageInfo is added for this request; the header is built before UserID is read below.
        params.put("Header", getBaseHeaderInfo());
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("IsNeedXiangHuoBi", true);
        // CustomerSysNo is taken from the header refreshed two lines earlier, so it follows the
        // cached login state.
        body.put("CustomerSysNo", _headerinfo.UserID);
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/receiver/getcustomerdefaultaddress", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // The JSONObject is passed as parsed, so the caller sees IsSuc, Message
                        // and Body.
                        request.onSuccess(jsonObject);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Lists the current customer's addresses with page 0, size 200, and maps "Body" to
     * AddressModel objects.
     */
    public static void getCustomerAddresses(final MYunRequestCallback<ArrayList<AddressModel>> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        Map<String, Object> body = new HashMap<String, Object>();
        // Relies on getBaseHeaderInfo having run above to set UserID.
        body.put("CustomerSysNo", _headerinfo.UserID);
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/receiver/getcustomeraddresses", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        ArrayList<AddressModel> list = JsonHelp.json2Bean(jsonObject.getString("Body"),
                                new TypeToken<ArrayList<AddressModel>>() {
                                }.getType());
                        request.onSuccess(list);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Sets the address with the given id as the default; success yields the literal "success" and
     * the reply body is ignored.
     */
    public static void setDefaultAddresses(int id, final MYunRequestCallback<String> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        params.put("Body", id);
        postForm("https://webapi.shop.example/api/receiver/setdefaultreceiveaddresses", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        // Callers get a fixed marker string, not server data.
                        request.onSuccess("success");
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Removes the address with the given id, sent as the bare "Body" number; success yields
     * "success".
     */
    public static void deleteAddresses(int id, final MYunRequestCallback<String> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        params.put("Body", id);
        postForm("https://webapi.shop.example/api/receiver/removereceiveaddress", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess("success");
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Sends a caller-built address map unchanged as the body; the map's keys and values are the
     * caller's responsibility.
     */
    public static void operatorReceiveAddress(Map<String, Object> body, final MYunRequestCallback<String> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/receiver/operatorreceiveaddress", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess("success");
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Submits feedback text with a contact value and type; success yields "success".
     */
    public static void addSuggestion(String ContactWay, int CustomerSysNo, String SuggestionContent, int SuggestionType, final MYunRequestCallback<String> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("ContactWay", ContactWay);
        // The customer id comes from the argument, not from the shared header, so the caller must
        // pass the right one.
        body.put("CustomerSysNo", CustomerSysNo);
        body.put("SuggestionContent", SuggestionContent);
        body.put("SuggestionType", SuggestionType);
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/shopping/addsuggestion", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess("success");
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Sets a new password for the given customer id and phone; the new password goes under the key
     * Password.
     */
    public static void modifyPassword(int userId, String cellPhone, String newPassword, final MYunRequestCallback<String> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("CellPhoneNo", cellPhone);
        body.put("CustomerNo", userId);
        body.put("Password", newPassword);
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/setcustomerlogin", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess("success");
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Resets a password using a phone number and code; the new value goes under NewPassword,
     * unlike modifyPassword's Password key.
     */
    public static void forgetPassword(String cellPhone, String Code, String newPassword, final MYunRequestCallback<String> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("CellPhoneNo", cellPhone);
        body.put("Code", Code);
        body.put("NewPassword", newPassword);
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/ModifyPassword", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess("success");
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Updates profile fields for the cached user and reports "success"; the customer number is
     * read from MYunUserDataCache rather than passed in.
     */
    public static void modifyuserinfo(String HeadPicture, String Name, int Sex, String ContractAddress, String PCDCode, String PCDDescription, final MYunRequestCallback<String> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("HeadPicture", HeadPicture);
        body.put("PCDCode", PCDCode);
        body.put("PCDDescription", PCDDescription);
        body.put("ContractAddress", ContractAddress);
        body.put("Name", Name);
        body.put("Sex", Sex);
        // Runs before the request, outside any try, so if no user is cached the exception reaches
        // the caller directly instead of request.onFailure.
        body.put("CustomerNo", MYunUserDataCache.getInstance().getUser().getCustomerNo());
        params.put("PageInfo", getBasePageInfo(0, 20));
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/modifyuserinfo", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess("success");
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Sends a caller-built order map as the body and maps the reply "Body" to
     * SubmitBackOrderModel.
     */
    public static void ordercreateorder(Map<String, Object> body, final MYunRequestCallback<SubmitBackOrderModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        // This request carries no PageInfo, only Header and Body.
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/order/createorder", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        SubmitBackOrderModel data = JsonHelp.json2Bean(jsonObject.getString("Body"), SubmitBackOrderModel.class);
                        request.onSuccess(data);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Same shape as ordercreateorder, on a different endpoint: caller-built body in,
     * SubmitBackOrderModel out, no PageInfo.
     */
    public static void ordergetgrouponorder(Map<String, Object> body, final MYunRequestCallback<SubmitBackOrderModel> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/order/getgrouponorder", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        SubmitBackOrderModel data = JsonHelp.json2Bean(jsonObject.getString("Body"), SubmitBackOrderModel.class);
                        request.onSuccess(data);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Links a phone, password and address to the cached user; Name and CustomerNo come from
     * MYunUserDataCache, and success is reported as true.
     */
    public static void bindCustomerBasicInfo(String CellPhoneNo, String LoginPassword, String Code, String PCDCode, String PCDDescription, String ContractAddress, final MYunRequestCallback<Boolean> request) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Header", getBaseHeaderInfo());
        params.put("PageInfo", getBasePageInfo(0, 200));
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("CellPhoneNo", CellPhoneNo);
        body.put("LoginPassword", LoginPassword);
        body.put("Code", Code);
        // Both cache reads run synchronously before sending, so a missing cached user throws here
        // instead of reaching the callback.
        body.put("Name", MYunUserDataCache.getInstance().getUser().getName());
        body.put("CustomerNo", MYunUserDataCache.getInstance().getUser().getCustomerNo());
        body.put("PCDCode", PCDCode);
        body.put("PCDDescription", PCDDescription);
        body.put("ContractAddress", ContractAddress);
        params.put("Body", body);
        postForm("https://webapi.shop.example/api/customer/bindcustomerbasicInfo", JsonHelp.toJson(params), true, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("IsSuc")) {
                        request.onSuccess(true);
                    } else {
                        request.onFailure(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    request.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                request.onFailure(result);
            }
        });
    }

    /**
     * Common send path for every request above: wraps the serialized JSON in a form parameter and
     * redirects the host to Config.apiHost before delegating to OKHttpUtil.
     */
    public static void postForm(String url, String queryString, boolean showLoad, HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The whole JSON document becomes the value of one form field whose name is the empty
        // string; the request carries no other fields.
        params.put("", queryString);
        // Only the fixed host prefix shared by all endpoint strings is replaced, so a path such as
        // /api/item/itemforhome is kept and sent to Config.apiHost plus that path. A URL without
        // that prefix would pass through unchanged.
        OKHttpUtil.getInstance().postForm(url.replace("https://webapi.shop.example", Config.apiHost), params, showLoad, callback);
    }

    /**
     * Returns the shared header after refreshing it from the user cache. The same instance is
     * returned each time, so anything holding it sees later changes until it is serialized.
     */
    public static HeaderInfo getBaseHeaderInfo() {
        // Lazy creation: DeviceID is set to 1 once, and only when the object is first built.
        if (_headerinfo == null) {
            _headerinfo = new HeaderInfo();
            _headerinfo.DeviceID = 1;
        }
        // Login state is re-checked on every call, so the header follows logins and logouts
        // without a reset.
        if (MYunUserDataCache.getInstance().isLogin()) {
            // Prefers the cell phone number as Name and falls back to the user's name only when
            // the phone is null or empty; for example phone "" with name "amy" gives Name "amy".
            _headerinfo.Name = (MYunUserDataCache.getInstance().getUser().getCellPhoneNo() == null
                    || MYunUserDataCache.getInstance().getUser().getCellPhoneNo().equals("")) ?
                    MYunUserDataCache.getInstance().getUser().getName()
                    : MYunUserDataCache.getInstance().getUser().getCellPhoneNo();

            _headerinfo.UserID = MYunUserDataCache.getInstance().getUser().getCustomerNo();
        } else {
            // Logged-out fallback: UserID 1 and Name "customer". Methods that copy UserID into
            // their body will send 1 in this state.
            _headerinfo.UserID = 1;
            _headerinfo.Name = "customer";
        }
        // Returns the shared static object, not a copy.
        return _headerinfo;
    }

    /**
     * Builds a new PageInfo for each call, so unlike the header there is no shared state; the
     * values are stored without checks, so negative or zero sizes pass straight to the server.
     */
    public static PageInfo getBasePageInfo(int Page, int Size) {
        PageInfo pageinfo = new PageInfo();
        pageinfo.Page = Page;
        pageinfo.Size = Size;
        return pageinfo;
    }
}
