/*
 * Fetches remote options through the first ApiClient client and stores them on the device.
 * checkOptions() sends the request asynchronously. On a successful response with a body, it writes
 * each option into the "mainconfig" preferences according to its declared type. It then saves the
 * first update entry, if there is one, through HistoryUtils. Failed requests are ignored.
 */
package vpn.proxy.proxyom.filter.server;

import android.content.SharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vpn.proxy.proxyom.filter.ApplicationLoader;
import vpn.proxy.proxyom.filter.server.model.Option;
import vpn.proxy.proxyom.filter.server.model.Options;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

public class ApiHandler {


    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static final ApiHandler ourInstance = new ApiHandler();

    public static ApiHandler getInstance() {
        return ourInstance;
    }

    private ApiHandler() {
    }


    public void checkOptions() {
        Call<Options> call = ApiClient.getClient().create(ApiInterface.class).getOptions();
        call.enqueue(new Callback<Options>() {
            @Override
            public void onResponse(Call<Options> call, Response<Options> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getOptions()!=null) {
                        SharedPreferences.Editor editor = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig",0).edit();
                        for (int i = 0; i < response.body().getOptions().size(); i++) { //looping to proceed the options
                            Option option = response.body().getOptions().get(i);
                            // The option's name chooses the stored type. For "boolean", a value of
                            // 1 stores true and any other number stores false, so "1" gives true
                            // and "0" gives false. For "integer", the value is parsed as an int.
                            // Any other name is skipped.
                            if (option.getName().equalsIgnoreCase("string"))
                                editor.putString("" + option.getMKey(), option.getMValue());
                            else if (option.getName().equalsIgnoreCase("boolean"))
                                editor.putBoolean("" + option.getMKey(), Integer.valueOf(option.getMValue()) == 1);
                            else if (option.getName().equalsIgnoreCase("integer"))
                                editor.putInt("" + option.getMKey(), Integer.valueOf(option.getMValue()));
                        }
                        // Runs once, after every option has been queued, so all of them are
                        // written together and synchronously.
                        editor.commit();
                    }
                    // Only the first element of the update list is kept.
                    if (response.body().getUpdate() != null && !response.body().getUpdate().isEmpty()) {
                        HistoryUtils.setUpdate(response.body().getUpdate().get(0));
                    }
                }
            }

            // A network error leaves the previously stored options and update untouched.
            @Override
            public void onFailure(Call<Options> call, Throwable t) {
            }
        });
    }
}
