package com.branevia.api.engine;

import com.branevia.api.common.ITCTools;
import com.branevia.util.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpClient {

    /**
     * The body is the form field "_json=" followed by the URL-encoded content. Any failure,
     * including a 10 s timeout, returns {"result":500} instead of throwing.
     */
    public String sendPost(String url, String content) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            URL ve = new URL(url);
            //使用HttpURLConnection打开连接
            urlConnection = (HttpURLConnection) ve.openConnection();
            //设置以POST方式
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            //连接会话
            urlConnection.connect();
            // 获得输出流
            DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
            // 输出参数
            out.write(("_json=" + URLEncoder.encode(content, "UTF-8")).getBytes());
            // flush输出流的缓冲
            out.flush();
            //关闭输出流
            out.close();
            //读应答流
            InputStream in = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));//设置编码,否则中文乱码
            String line = "";
            // readLine strips line breaks, so a multi-line reply comes back joined into one
            // string.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            in.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject object = new JSONObject();
            ITCTools.add(object, "result", 500);
            return object.toString();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return sb.toString();
    }


    /**
     * Each param becomes a UTF-8 text part, followed by the file under field "file", always
     * labelled image/png. Any failure, including null params, returns {"result":10000}.
     */
    public String sendFilePost(String url, File file, Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();
        LogUtil.e("网格拍照", "上传的地址：" + url);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            LogUtil.e("网格拍照", "进一步4");
            // This boundary must match the one in the Content-Type header below; change both
            // together.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "----------elkfjlefjewofjklnfkl", Charset.defaultCharset());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogUtil.e("网格拍照", "进一步5" + entry.getKey());
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
            }
            LogUtil.e("网格拍照", "进一步6");
            entity.addPart("file", new FileBody(file, "image/png"));

            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(entity);
            httpPost.addHeader("Content-Type", "multipart/form-data; boundary=----------elkfjlefjewofjklnfkl");
            LogUtil.e("网格拍照", "进一步7");
            HttpResponse response = client.execute(httpPost);
            LogUtil.e("网格拍照", "进一步8");
            InputStream inputStream = response.getEntity().getContent();

            // Decoded with the platform default charset, whereas sendPost reads UTF-8.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = br.readLine()) != null) {
                LogUtil.e("网格拍照", "进一步9" + line);
                stringBuffer.append(line);
            }
            inputStream.close();
            br.close();
        } catch (Exception e) {
            LogUtil.e("网格拍照", "网格文件上传失败----111");
            e.printStackTrace();
            JSONObject object = new JSONObject();
            ITCTools.add(object, "result", 10000);
            return object.toString();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return stringBuffer.toString();
    }
}
