package com.quavatix.QuavaTix;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class HttpPostTask extends AsyncTask<String, String, JsonObject> {
    @Override
    protected JsonObject doInBackground(String... data) {
        HttpURLConnection connection = null;
        StringBuilder response = new StringBuilder();

        try {
            Log.d("JSON", "Start of connexion");
            URL callUrl = new URL(data[0]);
            connection = (HttpURLConnection) callUrl.openConnection();
            connection.setRequestMethod("POST");

            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);

            if(data.length > 1){
                // Make a list of the data strings
                List<String> content = new ArrayList<>(Arrays.asList(data).subList(1, data.length));
                byte[] postData = TextUtils.join("&", content).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(postData.length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.connect();
                try(OutputStream os = connection.getOutputStream()) {
                    os.write(postData);
                }
            }
            else{
                connection.connect();
            }

            int responseCode = connection.getResponseCode();

            if(responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while((line = br.readLine()) != null) {
                    response.append(line);
                }

                return new JsonParser().parse(response.toString()).getAsJsonObject();
            }else{
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String line;
                while((line = br.readLine()) != null) {
                    response.append(line);
                }

                return new JsonParser().parse(response.toString()).getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A helper function for sending POST requests asynchronously to the server. Make sure to use responses using the interface
     * @param urlString The URL the response is sent to
     * @param query The query to send formatted as a map
     * @throws UnsupportedEncodingException If the query can't be encoded as UTF-8
     */
    public void Post(String urlString, Map<String, String> query) throws UnsupportedEncodingException {
        List<String> queryArr = new ArrayList<>();
        queryArr.add(urlString);

        for (Map.Entry<String, String> object: query.entrySet())
            queryArr.add(String.format("%s=%s", URLEncoder.encode(object.getKey(), "UTF-8"), URLEncoder.encode(object.getValue(), "UTF-8")));

        this.execute(queryArr.toArray(new String[queryArr.size()]));
    }
}
