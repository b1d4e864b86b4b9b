package com.galnovex.mina;

import android.util.Log;

import com.galnovex.protocol.Constants;
import com.galnovex.protocol.HeartMessage;
import com.galnovex.protocol.LogUtil;
import com.galnovex.protocol.ResponseHeartMessage;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 推送协议编解码：每条消息为一行 UTF-8 JSON（以 \n 结尾）。
 * type=heart 为心跳包（HeartMessage），type=heart_response 为心跳应答（ResponseHeartMessage），
 * 其他消息（如 {"type":"message","title":..,"content":..}）以 JSONObject 交给 IoHandler。
 * </p>
 */
public class PushCodecFactory implements ProtocolCodecFactory {
    private static final String TAG = LogUtil.makeLogTAG(PushCodecFactory.class);
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 单条消息最大长度 */
    private static final int MAX_LINE_LENGTH = 64 * 1024;

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            String line;
            if (message instanceof HeartMessage) {
                HeartMessage heart = (HeartMessage) message;
                JSONObject json = new JSONObject();
                json.put("type", HeartMessage.TYPE);
                json.put("device_id", heart.getDevice_id() == null ? "" : heart.getDevice_id());
                json.put("app_list", new JSONArray(heart.getAppList()));
                line = json.toString();
            } else if (message instanceof ResponseHeartMessage) {
                line = new JSONObject().put("type", ResponseHeartMessage.TYPE).toString();
            } else {
                line = String.valueOf(message);
            }
            out.write(IoBuffer.wrap((line + "\n").getBytes(UTF8)));
        }
    };

    private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            int start = in.position();
            int limit = in.limit();
            for (int i = start; i < limit; i++) {
                if (in.get(i) == '\n') {
                    byte[] bytes = new byte[i - start];
                    in.get(bytes);
                    in.get(); // 跳过 \n
                    Object message = parse(new String(bytes, UTF8).trim());
                    if (message != null) {
                        out.write(message);
                    }
                    return true;
                }
            }
            if (limit - start > MAX_LINE_LENGTH) {
                throw new ProtocolDecoderException("push message longer than " + MAX_LINE_LENGTH);
            }
            return false;
        }
    };

    private static Object parse(String line) {
        if (line.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(line);
            String type = json.optString("type");
            if (HeartMessage.TYPE.equals(type)) {
                return new HeartMessage();
            } else if (ResponseHeartMessage.TYPE.equals(type)) {
                return new ResponseHeartMessage();
            }
            return json;
        } catch (JSONException e) {
            if (Constants.isLog()) {
                Log.i(TAG, "invalid push message skipped: " + line);
            }
            return null;
        }
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }
}
