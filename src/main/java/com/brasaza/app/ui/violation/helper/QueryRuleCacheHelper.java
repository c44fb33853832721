/*
 * Supplies the query rule for a plate prefix, reading the app-wide cache held by App first and
 * falling back to the peccancy service. A cache hit is emitted as a single item. A miss fetches
 * the rules, rebuilds the cache from the response and emits the entry for the requested prefix, or
 * fails with NotSupportCityException.
 */
package com.brasaza.app.ui.violation.helper;

import android.content.Context;

import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.QueryRule;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.ui.violation.exception.NotSupportCityException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: 查询最下限条件
 */

public class QueryRuleCacheHelper {

    public static final String TAG = "QueryRuleCacheHelper";

    // 查询最下限条件
    public static Observable<QueryRule> getQueryruleObservable(Context context, final String carNumberPrefix) {
        final App app = (App) context.getApplicationContext();
        // 从本地缓存中取出最下限设定条件
        Map<String, QueryRule> queryRuleMap = app.getQueryRuleMap();
        // A missing map, an empty map or no entry for this prefix all count as a miss and go to
        // the server.
        if (queryRuleMap == null || queryRuleMap.isEmpty() || queryRuleMap.get(carNumberPrefix) == null) {
            // 如果本地缓存没有，则从服务器上获取
            return app.getClient().getPeccancyService()
                    .getQueryRule(carNumberPrefix)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<BaseResponse<List<QueryRule>>, Observable<QueryRule>>() {
                        @Override
                        public Observable<QueryRule> call(BaseResponse<List<QueryRule>> listBaseResponse) {
                            if (listBaseResponse.isSuccess()) {
                                List<QueryRule> queryRules = listBaseResponse.getData();
                                if (queryRules != null && !queryRules.isEmpty()) {
                                    // 保存查询最下限条件
                                    Log.d(TAG, "保存查询最下限条件");
                                    // A new map replaces the cached one outright, so prefixes
                                    // cached earlier but absent from this response are dropped,
                                    // and if two rules share a prefix the later one wins. If the
                                    // response lacks the requested prefix, the emitted value is
                                    // null rather than an error.
                                    Map<String, QueryRule> violationRuleMap = new HashMap<>();
                                    for (QueryRule violationRuleItem : queryRules) {
                                        violationRuleMap.put(violationRuleItem.getCarNumberPrefix(), violationRuleItem);
                                    }
                                    app.setQueryRuleMap(violationRuleMap);
                                    return Observable.just(app.getQueryRuleMap().get(carNumberPrefix));
                                }
                            }

                            // Both an unsuccessful response and a null or empty rule list end
                            // here.
                            return Observable.error(new NotSupportCityException());
                        }
                    });
        }
        // Neither path applies observeOn, so subscribers receive the rule on a background thread
        // unless they switch threads themselves.
        return Observable.just(queryRuleMap.get(carNumberPrefix)).subscribeOn(Schedulers.io());
    }

}
