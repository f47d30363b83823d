package vpn.proxy.proxyom.filter.server;

import android.content.SharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vpn.proxy.proxyom.filter.ApplicationLoader;
import vpn.proxy.proxyom.filter.server.model.Option;
import vpn.proxy.proxyom.filter.server.model.Options;
import vpn.proxy.proxyom.filter.server.model.Update;
import vpn.proxy.proxyom.filter.utils.HistoryUtils;

public class ApiHandler {


    private static final ApiHandler ourInstance = new ApiHandler();

    public static ApiHandler getInstance() {
        return ourInstance;
    }

    private ApiHandler() {
    }


    public void checkOptions() {
        Call<Options> apiInterface = ApiClient.getClient().create(ApiInterface.class).getOptions();
        apiInterface.enqueue(new Callback<Options>() {
            @Override
            public void onResponse(Call<Options> call, Response<Options> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getOptions()!=null) {
                        SharedPreferences.Editor flag = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig",0).edit();
                        for (int i = 0; i < response.body().getOptions().size(); i++) { //looping to proceed the options
                            Option option = (Option) response.body().getOptions().get(i);
                            if (option.getName().equalsIgnoreCase("string"))
                                flag.putString("" + option.getMKey(), option.getMValue());
                            else if (option.getName().equalsIgnoreCase("boolean"))
                                flag.putBoolean("" + option.getMKey(), (Integer.valueOf(option.getMValue()) == 1 ? true : false));
                            else if (option.getName().equalsIgnoreCase("integer"))
                                flag.putInt("" + option.getMKey(), Integer.valueOf(option.getMValue()));
                        }
                        flag.commit();
                    }
                    if (response.body().getUpdate() != null && !response.body().getUpdate().isEmpty()) {
                        HistoryUtils.setUpdate((Update) response.body().getUpdate().get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<Options> call, Throwable t) {
            }
        });
    }
}
