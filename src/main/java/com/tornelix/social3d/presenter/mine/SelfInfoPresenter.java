/*
 * Sends the current user's profile edits to the server and builds the province and city picker
 * data. updataInfo turns the non-null arguments and the stored user id into one JSON body, adds an
 * avatar file part when given, and on status 200 copies the returned values into the stored user
 * before telling the view. getCity reuses the cached province and city lists from UserCityKeeper
 * when both exist. Otherwise loadCity fetches the provinces, then the cities of each province,
 * collects the answers in shared fields, reorders and caches them, and calls initLocation to open
 * the picker. updateCity maps the picked indexes back to ids and names and sends the ids through
 * updataInfo.
 */
package com.tornelix.social3d.presenter.mine;

import android.content.Context;

import com.tornelix.social3d.keeper.UserCityKeeper;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.CityBean;
import com.tornelix.social3d.model.bean.ListResult;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.dao.ApiService;
import com.tornelix.social3d.presenter.Presenter;
import com.tornelix.social3d.presenter.view.ISelfInfoView;
import com.tornelix.social3d.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SelfInfoPresenter extends Presenter{

    /**
     * Held but not read by any method here.
     */
    private Context mContext;
    private ISelfInfoView mView;
    /**
     * Province entries, either replaced by the cached list or appended from the level-1 response.
     */
    private List<CityBean> province = new ArrayList<>();
    /**
     * One city list per province: filled in response order while loading, then replaced by a list
     * in the same order as province.
     */
    private List<List<CityBean>> city = new ArrayList<>();

    /**
     * Picker name lists built by initLocation, index-aligned with province and city.
     */
    private List<String> provinceString = new ArrayList<>();
    private List<List<String>> cityString = new ArrayList<>();
    /**
     * totalProvince is set from the level-1 response, and answeredProvinces counts level-2
     * responses; when they are equal, every city list has arrived.
     */
    private int totalProvince = 0;
    private int answeredProvinces = 0;

    /**
     * Indexes of the stored user's province and city within the picker lists, handed to the view.
     */
    private int selectedProvince = 0;
    private int selectedCity = 0;

    public SelfInfoPresenter(Context context, ISelfInfoView view) {
        mContext = context;
        mView = view;
    }

    /**
     * Null arguments are left out of the request, so callers pass null for fields they don't
     * change, as updateCity does; an empty string is still put in and sent.
     */
    public void updataInfo(String filePath,String username,String sex,String birthday,String province,String city,String intro,String phone) {
        final HashMap<String,Object> temp = new HashMap<>();
        // The id comes from the locally stored user; an id of 0 means no uid key is sent.
        int id = UserKeeper.readUser().getId();
        if(id != 0){
            temp.put("uid",id);
        }

        if(username != null){
            temp.put("username",username);
        }

        if(sex != null){
            temp.put("sex",sex);
        }

        if(birthday != null){
            // The key is spelled brithday both here and where the response is copied back, so the
            // two places must stay the same.
            temp.put("brithday",birthday);
        }

        if(province != null){
            temp.put("aid_province",province);
        }

        if(city != null){
            temp.put("aid_city",city);
        }

        if(intro != null){
            temp.put("signature",intro);
        }

        // All text fields travel as one JSON string inside a single request body typed
        // multipart/form-data.
        RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data"),Utils.map2Json(temp));

        MultipartBody.Part part = null;
        // An avatar part is built only for a non-empty path; both null and "" take the text-only
        // call below.
        if(filePath != null && !filePath.equals("")){
            File file=new File(filePath);
            RequestBody requestb = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part is named avatar and carries the file's own name.
            part = MultipartBody.Part.createFormData("avatar",file.getName(), requestb);
        }
        if(part != null){
            // The request runs on a new thread and the callbacks run on the Android main thread,
            // so the stored user and the view are only touched there.
            ApiService.getInstance().updateUserInfo(data,part).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<User>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ListResult<User> value) {
                    // Each sent field is copied back from the first result, and the avatar
                    // whenever it has one. An empty result list throws here.
                    if (value.getStatus() == 200) {
                        User user = UserKeeper.readUser();
                        // Username and token are copied together, and only when a non-empty
                        // username was sent.
                        if(temp.get("username") != null && !temp.get("username").equals("")){
                            user.setUsername(value.getResult().get(0).getUsername());
                            user.setToken(value.getResult().get(0).getToken());
                        }
                        if(temp.get("sex") != null && !temp.get("sex").equals("")){
                            user.setSex(value.getResult().get(0).getSex());
                        }
                        if(value.getResult().get(0).getAvatar()!= null){
                            user.setAvatar(value.getResult().get(0).getAvatar());
                        }
                        if(temp.get("brithday") != null && !temp.get("brithday").equals("")){
                            user.setBrithday(value.getResult().get(0).getBrithday());
                        }
                        // The city is copied only inside the province check, so a city sent
                        // without a province leaves the stored aid_city unchanged.
                        if(temp.get("aid_province") != null && !temp.get("aid_province").equals("")){
                            user.setAid_province(value.getResult().get(0).getAid_province());
                            if(temp.get("aid_city") != null && !temp.get("aid_city").equals("")){
                                user.setAid_city(value.getResult().get(0).getAid_city());
                            }
                        }
                        // Unlike the other fields, the signature is copied back even when an empty
                        // string was sent.
                        if(temp.get("signature") != null){
                            user.setSignature(value.getResult().get(0).getSignature());
                        }
                        // The stored user is written before the view is told of success, so
                        // anything read from UserKeeper after success has the new values.
                        UserKeeper.keepUser(user);

                        mView.success();
                    }else{
                        mView.failed(value.getStatusMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Any network or parsing error gives the view the same fixed message.
                    mView.failed("上传失败");
                }

                @Override
                public void onComplete() {

                }


            });
        }else {
            // Same handling as the avatar branch, used when no file part was built.
            ApiService.getInstance().updateUserInfo(data).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<User>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ListResult<User> value) {
                    if (value.getStatus() == 200) {
                        User user = UserKeeper.readUser();
                        if(temp.get("username") != null && !temp.get("username").equals("")){
                            user.setUsername(value.getResult().get(0).getUsername());
                            user.setToken(value.getResult().get(0).getToken());
                        }
                        if(temp.get("sex") != null && !temp.get("sex").equals("")){
                            user.setSex(value.getResult().get(0).getSex());
                        }
                        // The avatar is copied whenever the response has one, even though no file
                        // was sent on this path.
                        if(value.getResult().get(0).getAvatar()!= null){
                            user.setAvatar(value.getResult().get(0).getAvatar());
                        }
                        if(temp.get("brithday") != null && !temp.get("brithday").equals("")){
                            user.setBrithday(value.getResult().get(0).getBrithday());
                        }
                        if(temp.get("aid_province") != null && !temp.get("aid_province").equals("")){
                            user.setAid_province(value.getResult().get(0).getAid_province());
                            if(temp.get("aid_city") != null && !temp.get("aid_city").equals("")){
                                user.setAid_city(value.getResult().get(0).getAid_city());
                            }
                        }
                        if(temp.get("signature") != null){
                            user.setSignature(value.getResult().get(0).getSignature());
                        }
                        UserKeeper.keepUser(user);
                        mView.success();
                    }else{
                        mView.failed(value.getStatusMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    mView.failed("上传失败");
                }

                @Override
                public void onComplete() {

                }


            });
        }
    }

    /**
     * The cache is used only when both the province and city lists are stored; otherwise the
     * network is asked with the given level and parent. loadCity calls back into this method with
     * level 2 and each province id.
     */
    public void getCity(final int level, final int parent) {


        List<CityBean> storedProvince = UserCityKeeper.readProvince();

        if(storedProvince!=null){
            List<List<CityBean>> storedCity = UserCityKeeper.readCity();
            if(storedCity != null){
                // Both cached lists replace the fields before initLocation, which indexes city by
                // province position.
                province = storedProvince;
                city = storedCity;
                initLocation();
            }else{
                loadCity(level,parent);
            }
        }else{
            loadCity(level,parent);
        }





    }

    /**
     * Requests one level of the area list; a parent of 0 sends no parentid key, as for the
     * province request.
     */
    private void loadCity(final int level,final int parent){
        HashMap<String,Object> temp = new HashMap<>();
        temp.put("leveltype",level);
        if(parent != 0){
            temp.put("parentid",parent);
        }
        ApiService.getInstance().getCity(Utils.map2Json(temp)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResult<CityBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListResult<CityBean> value) {
                if(value.getStatus() == 200){
                    UserKeeper.readUser();
                    // A level-1 answer holds the provinces: it records their count and asks for
                    // each province's cities, one request per province.
                    if(level == 1){
                        province.addAll(value.getResult());
                        totalProvince = province.size();
                        int length = value.getResult().size();
                        for (int i = 0;i<length;i++){
                            // Province ids are strings and must parse as integers, or
                            // NumberFormatException is thrown here.
                            int id = Integer.valueOf(province.get(i).getId());
                            getCity(2,id);
                        }
                    }else if(level == 2){
                        // A province with no cities still gets a one-entry list, so every province
                        // has a list and the sort below can match it by parent; its id stays
                        // unset, so initLocation shows an empty name for it.
                        if(value.getResult()== null || value.getResult().size() == 0){
                            // placeholder entry that only carries the parent id
                            List<CityBean> nil = new ArrayList<>();
                            CityBean placeholder = new CityBean();
                            placeholder.setParentid(String.valueOf(parent));
                            nil.add(placeholder);
                            city.add(nil);
                        }else{
                            city.add(value.getResult());
                        }
                        // Example: with 34 provinces, the 34th level-2 response runs the sort,
                        // caching and picker setup below.
                        answeredProvinces++;
                        if(answeredProvinces == totalProvince){
                            // responses arrive in any order; sort city lists to match province order
                            List<List<CityBean>> sortedCity = new ArrayList<>();
                            for(int z = 0;z<province.size();z++){
                                for(int i = 0;i<city.size();i++){
                                    // Each city list is matched by the parentid of its first
                                    // entry, which is why no list may be empty.
                                    int parent_code = Integer.valueOf(province.get(z).getId());
                                    int cityParent = Integer.valueOf(city.get(i).get(0).getParentid());
                                    if(parent_code == cityParent){
                                        sortedCity.add(city.get(i));
                                        // The first list whose parent matches is taken for each
                                        // province.
                                        break;
                                    }
                                }
                            }
                            city = sortedCity;
                            // Only the sorted lists are cached, so later getCity calls can use
                            // them by index directly.
                            UserCityKeeper.keepCity(city);
                            UserCityKeeper.keepProvince(province);
                            initLocation();

                        }
                    }


                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; a failed province request leaves answeredProvinces below
                // totalProvince, so the picker isn't opened.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the name lists for the picker and finds the user's current selection.
     * selectedProvince and selectedCity keep their previous values when no id matches, and start
     * at 0.
     */
    private void initLocation() {
        User user = UserKeeper.readUser();
        String aid_city = user.getAid_city();
        String aid_province = user.getAid_province();
        int nCity = 0;
        int nProvince = 0;
        // A missing, empty or non-numeric id leaves 0, which matches only a province or city whose
        // id is 0.
        if(aid_city!= null && !aid_city.equals("")){
            try{
                nCity = Integer.valueOf(aid_city);
            }catch (Exception e){

            }
        }
        if(aid_province!= null && !aid_province.equals("")){
            try{
                nProvince = Integer.valueOf(user.getAid_province());
            }catch (Exception e){

            }
        }




        // Relies on city holding one list per province at the same index.
        for(int i = 0;i<province.size();i++){
            provinceString.add(province.get(i).getName());
            int id = Integer.valueOf(province.get(i).getId());
            if(nProvince == id){
                selectedProvince = i;
            }
            int provice_city_size = city.get(i).size();
            List<String> cityNames = new ArrayList<>();
            for(int j = 0;j<provice_city_size;j++){
                // Entries without an id, such as the no-city placeholder, show an empty name and
                // never match the stored city.
                if(city.get(i).get(j).getId()== null || city.get(i).get(j).getId().equals("")){
                    cityNames.add("");
                }else{
                    cityNames.add(city.get(i).get(j).getName());
                    // selectedCity is overwritten for each province that holds a matching city
                    // id, so the last match wins.
                    if(Integer.valueOf(city.get(i).get(j).getId()) == nCity){
                        selectedCity = j;
                    }
                }
            }
            cityString.add(cityNames);
        }

        // The view gets both name lists and the indexes to preselect.
        mView.open(provinceString,cityString,selectedProvince,selectedCity);
    }

    /**
     * op1 picks the province and op2 the city inside it, both indexes into the lists initLocation
     * built; e.g. op1 2 and op2 0 send the id of province.get(2) and of the first entry of
     * city.get(2).
     */
    public void updateCity(int op1,int op2) {
        String code_porvince = province.get(op1).getId();
        String code_city = city.get(op1).get(op2).getId();
        String name_city = city.get (op1).get(op2).getName();
        String name_province = province.get(op1).getName();
        // The names are stored locally at once, before the server answers; only the ids go to the
        // server.
        User user = UserKeeper.readUser();
        user.setCity(name_city);
        user.setProvince(name_province);
        UserKeeper.keepUser(user);
        // Every argument but the two codes is null, so only aid_province, aid_city and uid are
        // sent.
        updataInfo(null,null,null
                ,null,code_porvince,code_city,null,null);
    }


}
