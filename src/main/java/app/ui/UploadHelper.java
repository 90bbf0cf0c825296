package app.ui;

import android.app.Activity;

import com.garbenor.secret.common.Const;
import com.obs.services.ObsClient;

import java.io.File;

public class UploadHelper {
    // settings "obs.bucket" and "obs.endpoint" (StubServer.start() points them at itself), defaulting to Const's
    public String bucket = System.getProperty("obs.bucket", Const.BUCKET);
    public String endpoint = System.getProperty("obs.endpoint", Const.ENDPOINT);
    public String accessKey = Const.ACCESS_KEY;
    public String secretKey = Const.SECRET_KEY;

    public UploadHelper(Activity activity) {
    }

    public String uploadFile(String imgurl) {

        String fileName = imgurl;
        ObsClient storageClient = null;
        try {
            storageClient = new ObsClient(accessKey, secretKey, endpoint);

            if (fileName.length() < 11) {
                fileName = System.currentTimeMillis() + fileName;
            }

            String newName = storageClient.putObject(
                    bucket,
                    fileName.substring(fileName.length() - 10),
                    new File(fileName)).getObjectUrl();


            storageClient.close();

            return newName;
        } catch (Exception e) {
            e.printStackTrace();
            return fileName;
        }
    }
}
