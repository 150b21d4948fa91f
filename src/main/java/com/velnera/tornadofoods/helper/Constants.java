package com.velnera.tornadofoods.helper;

/**
 * GCM_SENDER_ID and API_KEY must be set to the project's own values, following the steps below,
 * before messaging can work.
 */
public class Constants {

    /*
        1. Go to the Google Developers Console.
        2. Select your project or create a new one (and then select it).
        3. In the sidebar on the left, expand APIs & auth.
        4. In the displayed list of APIs, turn the Google Cloud Messaging status to ON.
        5. In the sidebar on the left, select Credentials.
        6. Install this gcm server key in API_KEY here.
        7  Put the project number in GCM_SENDER_ID here.
    **/


    // sender id
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    // server API key.
    public static final String API_KEY = "YOUR_API_KEY";


    // PROPERTY_REG_ID  for retrieving registration id .
    public static final String PROPERTY_REG_ID = "registration_id";

    // EXTRA_MESSAGE key for getting message from intent.
    public static final String EXTRA_MESSAGE = "message";

}
