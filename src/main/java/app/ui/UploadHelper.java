package app.ui;

import android.app.Activity;

import app.config.AppConstants;
import g.p.b.d_2;

import java.io.File;

public class UploadHelper {
    public String bucket = AppConstants.BUCKET;
    public String endpoint = AppConstants.ENDPOINT;
    public String accessKey = AppConstants.ACCESS_KEY;
    public String secretKey = AppConstants.SECRET_KEY;

    public UploadHelper(Activity activity) {
    }

    public String uploadFile(String imgurl) {

        String fileName = imgurl;
        d_2 storageClient = null;
        try {
            storageClient = new d_2(accessKey, secretKey, endpoint);

            if (fileName.length() < 11) {
                fileName = System.currentTimeMillis() + fileName;
            }

            String newName = storageClient.a(
                    bucket,
                    fileName.substring(fileName.length() - 10),
                    new File(fileName)).b();


            storageClient.close();

            return newName;
        } catch (Exception e) {
            e.printStackTrace();
            return fileName;
        }
    }
}
