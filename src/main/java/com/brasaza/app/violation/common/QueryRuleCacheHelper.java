/*
 * Supplies query rules, keyed by car number prefix, from a map held on the App object, and fetches
 * them from the peccancy service when the cache cannot answer. getQueryruleMapObservable fills the
 * whole cache from a request with an empty prefix. getQueryruleObservable looks up a single prefix
 * and merges the fetched rules into the cache. Neither method sets an observe scheduler, so
 * subscribers receive items on a background thread.
 */
package com.brasaza.app.violation.common;

import com.telmenex.klicenservice.rest.Unwrap;
import android.app.Activity;

import com.telmenex.klicenservice.rest.model.QueryRule;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QueryRuleCacheHelper {
    public static final String TAG = QueryRuleCacheHelper.class.getSimpleName();

    /**
     * Emits the whole rule map. A non-empty cached map is emitted as it is; otherwise the rules
     * are fetched and the cache is replaced.
     */
    public static Observable<Map<String, QueryRule>> getQueryruleMapObservable(final Activity context) {
        Map<String, QueryRule> queryRuleMap = ((App) context.getApplication()).getQueryRuleMap();
        if (queryRuleMap != null && !queryRuleMap.isEmpty()) {
            return Observable.just(queryRuleMap).subscribeOn(Schedulers.io());
        }

        // An empty prefix is sent, so the service's full rule list is requested here.
        Observable<Map<String, QueryRule>> observable = ((App) context.getApplication()).getClient().getPeccancyService().getQueryRule("").compose(Unwrap.<List<QueryRule>>unwrap())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<QueryRule>, Observable<Map<String, QueryRule>>>() {
                    @Override
                    public Observable<Map<String, QueryRule>> call(List<QueryRule> queryRules) {
                        // When no rules come back, the stream completes without emitting anything
                        // and the cache is left unchanged.
                        if (queryRules == null || queryRules.isEmpty()) {
                            return Observable.empty();
                        }

                        Log.d(TAG, "保存查询最下限条件");
                        Map<String, QueryRule> queryruleMap = new HashMap<>();
                        for (QueryRule queryRule : queryRules) {
                            // If two rules share a prefix, the later one in the list replaces the
                            // earlier one.
                            queryruleMap.put(queryRule.getCarNumberPrefix(), queryRule);
                        }
                        ((App) context.getApplication()).setQueryRuleMap(queryruleMap);
                        // Emits the map as App returns it after storing, rather than the local map
                        // directly.
                        return Observable.just(((App) context.getApplication()).getQueryRuleMap());
                    }
                });
        return observable;
    }

    /**
     * A cache hit needs a rule for this exact prefix. On a miss, the rules in this response are
     * added to a non-empty cached map; an empty cache is left as it is.
     */
    public static Observable<QueryRule> getQueryruleObservable(final Activity context, final String carNumberPrefix) {
        Map<String, QueryRule> queryRuleMap = ((App) context.getApplication()).getQueryRuleMap();
        if (queryRuleMap != null && !queryRuleMap.isEmpty()) {
            QueryRule queryRule = queryRuleMap.get(carNumberPrefix);
            if (queryRule != null) {
                return Observable.just(queryRule).subscribeOn(Schedulers.io());
            }
        }

        Observable<QueryRule> observable = ((App) context.getApplication()).getClient().getPeccancyService().getQueryRule(carNumberPrefix).compose(Unwrap.<List<QueryRule>>unwrap())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<QueryRule>, Observable<QueryRule>>() {
                    @Override
                    public Observable<QueryRule> call(List<QueryRule> queryRules) {
                        if (queryRules == null || queryRules.isEmpty()) {
                            return Observable.empty();
                        }

                        Log.d(TAG, "保存查询最下限条件");
                        Map<String, QueryRule> queryruleMap = new HashMap<>();
                        for (QueryRule queryRule : queryRules) {
                            queryruleMap.put(queryRule.getCarNumberPrefix(), queryRule);
                        }
                        Map<String, QueryRule> cachedMap = ((App) context.getApplication()).getQueryRuleMap();
                        if (cachedMap != null && !cachedMap.isEmpty()) {
                            Map<String, QueryRule> mergedMap = new HashMap<>(cachedMap);
                            mergedMap.putAll(queryruleMap);
                            ((App) context.getApplication()).setQueryRuleMap(mergedMap);
                        }
                        // The result is looked up in this response only, so it is null when the
                        // response has no rule for the requested prefix, and null is then emitted.
                        QueryRule queryRule = queryruleMap.get(carNumberPrefix);

                        return Observable.just(queryRule);
                    }
                });
        return observable;
    }

}
