/*
 * Builds the keep-alive requests sent to the connected device and recognises its replies. Each
 * request is a JSON object with type, serial, user ID, timeout, act and seq fields, prefixed by a
 * four-digit hex length. Incoming messages are never treated as requests, and no reply is produced
 * for them. This factory therefore only drives outgoing requests and the matching of device
 * responses, which must carry code 0 and a data type equal to CONNECT_TYPE.
 */
package com.quarolor.discoverydevice.filter;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.json.JSONObject;

public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {

    private static final String REQUEST_STR = "keep-alive";
    private static final int CONNECT_TYPE = 4;
    private static final int DEVICE_CONNECT_OUT = 48;
    private static final byte int_req = -1;
    private static final byte int_rep = -2;
    private static final IoBuffer KAMSG_REQ = IoBuffer.wrap(new byte[]{int_req});
    private static final IoBuffer KAMSG_REP = IoBuffer.wrap(new byte[]{int_rep});

    /**
     * Number of requests built so far; it decides act and seq and grows by one on every call, even
     * when building fails.
     */
    private int REQUEST_COUNT = 0;

    @Override
    public boolean isRequest(IoSession iSession, Object o) {
        LogUtils.i("exception", "message str request:" + o.toString());
        // No incoming message counts as a keep-alive request, so the filter never answers one.
        return false;
    }

    @Override
    public boolean isResponse(IoSession iSession, Object o) {
        boolean result = false;

        LogUtils.i("exception", "message str response:" + o.toString());

        if (o instanceof String) {
            String realMesage = (String) o;
            // the first four characters hold the hex length prefix
            if (realMesage.length() > 4) {
                LogUtils.i("exception", "message real message limit  :" + getResponseType(realMesage.substring(4, realMesage.length())));
                // Only a body that parses with code "0" and data.type 4 counts as a response;
                // anything else, including a message of four characters or fewer, goes on as
                // ordinary data.
                if (getResponseType(realMesage.substring(4, realMesage.length())) == CONNECT_TYPE) {
                    result = true;
                }

            }
        }

        return result;
    }

    @Override
    public Object getRequest(IoSession iSession) {
        LogUtils.i("exception", "get request :" + iSession.toString());
        return makeKeepAliveMsg();
    }

    @Override
    public Object getResponse(IoSession iSession, Object o) {
        LogUtils.i("exception", "get response :" + iSession.toString() + "  request :" + o.toString());
        // Null means nothing is sent back; the filter only asks for this after isRequest matches,
        // which never happens here.
        return null;
    }

    private String makeKeepAliveMsg() {
        JSONObject jsonObject = new JSONObject();
        StringBuilder builder = new StringBuilder();

        try {
            jsonObject.put("type", String.valueOf(CONNECT_TYPE));
            jsonObject.put("serial", GlobalApplication.mCurrentConnectDevice.getSerial());
            jsonObject.put("userID", LoginManger.getUserID());
            jsonObject.put("timeout", String.valueOf(DEVICE_CONNECT_OUT));

            // The first request built by this factory instance uses act 1, and every later one
            // uses act 2.
            if (REQUEST_COUNT == 0) {
                jsonObject.put("act", "1");
            } else {
                jsonObject.put("act", "2");
            }

            jsonObject.put("seq", String.valueOf(REQUEST_COUNT));

            // The prefix counts the JSON text plus two; for example, a 98-character object gives
            // 100, written as 0064.
            int length = jsonObject.toString().length() + 2;
            String hexLength = String.format("%04x", length);

            builder.append(hexLength).append(jsonObject);

            LogUtils.i("hexData", "data :" + builder.toString());
        } catch (Exception ex) {
            LogUtils.i("exception", ex.getMessage());
            ex.printStackTrace();
        }

        REQUEST_COUNT++;

        // Empty if a field could not be added, because the builder is only filled once the JSON is
        // complete.
        return builder.toString();
    }

    public int getResponseType(String realMessage) {
        int responseType = -1;

        try {
            JSONObject jsonObject = new JSONObject(realMessage);

            // Returns -1 unless code is "0" and data.type is present and numeric; parse errors and
            // non-numeric types are swallowed.
            if (jsonObject.has("code") && "0".equalsIgnoreCase(jsonObject.getString("code"))) {
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.has("type")) {
                        String type = data.getString("type");
                        responseType = Integer.valueOf(type);
                    }
                }

            }
        } catch (Exception ex) {

        }

        return responseType;
    }
}
