/*
 * Clusters 2D points with an ISODATA-style loop, in two parallel versions. ISOData uses plane
 * Euclidean distance. ISOAddressData treats x as longitude and y as latitude and measures
 * great-circle distance in kilometres. Each run starts with one center per input point, then
 * repeats four steps: assign every point to its nearest center, dissolve clusters smaller than
 * thetaN, recompute the means, and merge center pairs closer than thetaC, nearest first. Call
 * setTimeArgs or setAddressArgs first, because args starts with every field at zero; with maxIts
 * at 0 a run stops after its first assignment.
 */
package com.brasaza.app.social.isodata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class IsoDataUtil {
    private static final double PI = 3.1415926;
    // 排序信息结构
    public class MergeInfo{

        /**
         * u and v are indexes into the cluster vector during a single merge pass, with u < v. d is
         * the distance between their centers.
         */
        int u, v;// 待宣并类别
        double d;// 两类别中心距离
    }

    /**
     * The clustering loops read thetaN (the smallest size a cluster may keep), maxIts (the limit
     * on merge passes), combL (the limit on merges per pass) and thetaC (the merge distance
     * threshold).
     */
    public class Args{
        // iniClusters 初始聚类簇的数目
        // expClusters 期望聚类簇的数目
        // maxClusItems 类内最大方差上限
        // thetaN 类内样本数目下限(作为剔除孤立点的阈值)
        // maxIts 迭代次数上限
        // combL 每次并类操作中所容许的并类数
        // thetaS 类内样本最小方差上限
        // thetaC 类别之间的最小距离下限

        int expClusters;
        int maxClusItems;
        int thetaN;
        int maxIts;
        int combL;
        double thetaS;
        double thetaC;
    };

    /**
     * Both clustering methods share this object, so the last set...Args call decides the
     * parameters for every later run on this instance.
     */
    private Args args = new Args();

    private static final int iniClusters = 50;

    private boolean cmp(MergeInfo o1,MergeInfo o2)
    {
        return o1.d < o2.d;
    }

    /**
     * Plain Euclidean distance on the raw x and y values, in whatever units the points use.
     */
    private double dist(DataPoint A, DataPoint B){
        return Math.sqrt((A.x- B.x) * (A.x - B.x) + (A.y - B.y) * (A.y - B.y));
    }

    /**
     * Passes x as longitude and y as latitude, then converts the result from metres to kilometres.
     */
    private double distAddress(DataPoint A, DataPoint B){
        return LantitudeLongitudeDist(A.x,A.y,B.x,B.y)/1000;
    }

    // 计算两个经纬度之间的距离
    private double LantitudeLongitudeDist(double lon1, double lat1, double lon2, double lat2)
    {
        // The radius is in metres, so the result is the arc length along a sphere of this radius,
        // in metres.
        double er = 6378137.0;
        double radlat1 = (PI * lat1 / 180.0);
        double radlat2 = (PI * lat2 / 180.0);
        double radlong1 = (PI * lon1 / 180.0);
        double radlong2 = (PI * lon2 / 180.0);
        // Converts latitude into the polar angle measured from the north pole: 30° north becomes
        // 60° and 30° south becomes 120°, both held in radians.
        if (radlat1 < 0)
        {
            radlat1 = PI * 0.5 + Math.abs(radlat1);// 南纬
        }
        else
        {
            radlat1 = PI * 0.5 - Math.abs(radlat1);
        }
        // A negative longitude is moved into the range 0 to 2π, so -90° becomes 270°. Sine and
        // cosine give the same values either way.
        if (radlong1 < 0)
        {
            radlong1 = PI * 2 - Math.abs(radlong1);// 西经
        }
        if (radlat2 < 0)
        {
            radlat2 = PI * 0.5 + Math.abs(radlat2);// 南纬
        }
        else
        {
            radlat2 = PI * 0.5 - Math.abs(radlat2);
        }
        if (radlong2 < 0)
        {
            radlong2 = PI * 2 - Math.abs(radlong2);// 西经
        }
        // Places each point in 3D Cartesian coordinates on the sphere of radius er.
        double x1 = er*Math.cos(radlong1)*Math.sin(radlat1);
        double y1 = er*Math.sin(radlong1)*Math.sin(radlat1);
        double z1 = er*Math.cos(radlat1);
        double x2 = er*Math.cos(radlong2)*Math.sin(radlat2);
        double y2 = er*Math.sin(radlong2)*Math.sin(radlat2);
        double z2 = er*Math.cos(radlat2);
        // d is the straight-line chord through the sphere between the two points.
        double d = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2)+(z1-z2)*(z1-z2));
        //余弦定理求夹角
        double theta = Math.acos((er*er+er*er-d*d)/(2*er*er));
        // The triangle formed by the sphere's center and the two points has two sides equal to er,
        // so the law of cosines gives the central angle, and angle times radius gives the arc. For
        // two equator points at longitudes 0° and 90°, the chord is er·√2, theta is π/2, and the
        // arc is about 10019 km.
        return theta*er;
    }


    /**
     * Holds one cluster's members, its center and per-pass statistics. The callers keep nSamples
     * equal to data.size(), which the asserts check when assertions are enabled.
     */
    public class Cluster
    {
        public int nSamples;
        public DataPoint center;
        public DataPoint sigma;
        public double avgDist;
        public Vector<DataPoint> data;

        // 求类别内样本的均值
        void calMean()
        {
            // Writes the arithmetic mean of the members into the existing center object. For
            // example, members (0,0) and (2,4) give a center of (1,2). ISOData calls this only
            // after the thetaN step, so with thetaN = 1 the cluster is never empty here.
            assert nSamples == data.size();
            if(nSamples == 1) {//  样本为1的时候，均值就是当前的点
                center.x = data.get(0).x;
                center.y = data.get(0).y;
                return;
            }
            center.x = 0;
            center.y = 0;
            for(int i = 0; i < nSamples; i++) {
                center.x += data.get(i).x;
                center.y += data.get(i).y;
            }
            center.x /= nSamples;
            center.y /= nSamples;
        }

        // 求每个样本点到样本中心的平均距离
        void calDist()
        {
            // Mean Euclidean distance from each member to the center, so it must run after
            // calMean. Members (0,0) and (2,0) around center (1,0) give 1.
            avgDist = 0;
            for(int i = 0; i < nSamples; i++) {
                avgDist += dist(data.get(i), center);
            }
            avgDist /= nSamples;
        }

        // 求类内样本方差
        void calStErr()
        {
            // Computes the population standard deviation separately for each axis. It writes into
            // sigma's fields, so sigma must already be set. For x values 0 and 2 around 1, the
            // result is √(2/2) = 1.
            assert nSamples == data.size();
            double attr1 = 0;
            double attr2 = 0;
            for(int i = 0; i < nSamples; i++)
            {
                attr1 += (data.get(i).x - center.x) * (data.get(i).x - center.x);
                attr2 += (data.get(i).y - center.y) * (data.get(i).y - center.y);
            }
            sigma.x = Math.sqrt(attr1 / nSamples);
            sigma.y = Math.sqrt(attr2 / nSamples);
        }

    }

    /**
     * Same as Cluster except that calDist measures great-circle kilometres. calMean still averages
     * longitude and latitude arithmetically.
     */
    public class AddressCluster
    {
        public int nSamples;
        public DataPoint center;
        public DataPoint sigma;
        public double avgDist;
        public Vector<DataPoint> data;

        // 求类别内样本的均值
        void calMean()
        {
            assert nSamples == data.size();
            if(nSamples == 1) {//  样本为1的时候，均值就是当前的点
                center.x = data.get(0).x;
                center.y = data.get(0).y;
                return;
            }
            center.x = 0;
            center.y = 0;
            for(int i = 0; i < nSamples; i++) {
                center.x += data.get(i).x;
                center.y += data.get(i).y;
            }
            center.x /= nSamples;
            center.y /= nSamples;
        }

        // 求每个样本点到样本中心的平均距离
        void calDist()
        {
            // avgDist is in kilometres because distAddress divides metres by 1000.
            avgDist = 0;
            for(int i = 0; i < nSamples; i++) {
                avgDist += distAddress(data.get(i), center);
            }
            avgDist /= nSamples;
        }

        // 求类内样本方差
        void calStErr()
        {
            assert nSamples == data.size();
            double attr1 = 0;
            double attr2 = 0;
            for(int i = 0; i < nSamples; i++)
            {
                attr1 += (data.get(i).x - center.x) * (data.get(i).x - center.x);
                attr2 += (data.get(i).y - center.y) * (data.get(i).y - center.y);
            }
            sigma.x = Math.sqrt(attr1 / nSamples);
            sigma.y = Math.sqrt(attr2 / nSamples);
        }

    }


    /**
     * Parameters for ISOData. thetaN = 1 dissolves only empty clusters, and centers closer than
     * 2.88E07, in the units of the points' own coordinates, are merged.
     */
    public void setTimeArgs(){
        args.expClusters = 6;
        args.maxClusItems = 50;
        args.thetaN = 1;
        args.maxIts = 50;
        args.combL = 50;
        args.thetaS = 2.88E07;
        args.thetaC = 2.88E07;
    }

    /**
     * Parameters for ISOAddressData. thetaC is compared with distAddress, so centers closer than
     * 10 km are merged.
     */
    public void setAddressArgs(){
        args.expClusters = 6;
        args.maxClusItems = 50;
        args.thetaN = 1;
        args.maxIts = 50;
        args.combL = 50;
        args.thetaS = 10;
        args.thetaC = 10;  //10公里
    }

    // 查找距离最近的聚类中心
    private int FindIdx( Vector<Cluster> c,  DataPoint t)
    {
        // c 聚类中心数组
        // t 待聚类样本
        long nClusters = c.size();
        // Linear scan over all centers. Because the comparison is strict, a tie keeps the lower
        // index: for centers at x = 1 and x = 3, the point x = 2 goes to index 0. At least one
        // cluster must exist.
        assert nClusters >= 1;
        double ans = dist(c.get(0).center, t);
        int idx = 0;
        for(int i=1; i< nClusters; i++)
        {
            double tmp = dist(c.get(i).center, t);
            if(ans > tmp)
            {
                idx = i;
                ans = tmp;
            }
        }
        return idx;
    }

    /**
     * Same scan as FindIdx, with distance measured in great-circle kilometres.
     */
    int FindAddressIdx( Vector<AddressCluster> c,  DataPoint t)
    {
        // c 聚类中心数组
        // t 待聚类样本
        long nClusters = c.size();
        assert nClusters >= 1;
        double ans = distAddress(c.get(0).center, t);
        int idx = 0;
        for(int i=1; i< nClusters; i++)
        {
            double tmp = distAddress(c.get(i).center, t);
            if(ans > tmp)
            {
                idx = i;
                ans = tmp;
            }
        }
        return idx;
    }

    // 在按距离升序排列的info中二分查找最后一个小于thetaC的位置，没有则返回-1
    private int FindPos( MergeInfo[] info, int n, double thetaC)
    {

        // Binary search over the first n entries, which are sorted ascending, for the last index
        // whose d is below thetaC. For d = [1, 3, 5, 12] and thetaC = 10, the probes are i = 1 and
        // then i = 2; info[3] is 12, which is not below 10, so it returns 2.
        int l = 0;
        int r = n - 1;
        while(l <= r)
        {
            int i = (l + r) >> 1;
            if(info[i].d < thetaC)
            {
                l = i + 1;
                if(l < n && info[l].d >= thetaC)
                {
                    return i;
                }
            }
            else
            {
                r = i - 1;
                // When the probe is at or above thetaC and the entry just before it is below, that
                // earlier entry is the boundary.
                if(r >= 0 && info[r].d < thetaC)
                {
                    return r;
                }
            }
        }
        // When every entry is below thetaC, the search ends without returning, so this returns n -
        // 1. It returns -1 when none is below, including when n = 0.
        if(info.length > (n-1) && (n-1)>=0 && info[n-1].d < thetaC)
        {
            return n - 1;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Uses the first n entries of p, so n must not exceed p.size(). With n = 0 it returns an empty
     * vector. The returned clusters hold the caller's DataPoint objects in data, but their centers
     * are separate objects.
     */
    public Vector<Cluster> ISOData(ArrayList<DataPoint> p, int n)
    {
        Vector<Cluster> c = new Vector<>();   // 聚类中心数组
        // init
        int nClusters = n;   //聚类中心是点的数目
        // Each starting center is a fresh copy of a point, so later center updates never change
        // the points in p.
        for(int i = 0; i < nClusters; ++i) {
            Cluster t = new Cluster();
            DataPoint tmp = new DataPoint();
            tmp.tag = p.get(i).tag;
            tmp.x = p.get(i).x;
            tmp.y = p.get(i).y;
            t.center = tmp;
            t.nSamples = 0;
            t.avgDist = 0;
            t.data = new Vector<>();
            c.add(t);
        }
        // 迭代次数
        int iter = 0;
        while(true)
        {
            // 将c数组的data清空，但不改变其中的center值
            for(int i = 0; i < nClusters; i++)
            {
                // Membership is rebuilt on every pass, and only the centers carry over from the
                // previous pass.
                c.get(i).nSamples = 0;
                c.get(i).data.clear();
            }

            // assign data to cluster
            for(int i=0; i<n; ++i)
            {
                // On the first pass every point lands on its own center, except a duplicate of an
                // earlier point. That duplicate goes to the lower index, which leaves its own
                // cluster empty.
                int idx = FindIdx(c, p.get(i));   // 查找第i个样本距离最近的聚类中心
                c.get(idx).data.add(p.get(i));    // 把当前样本加入到对应的聚类数组
                c.get(idx).nSamples++;
            }

            // remove not separable clusters
            // 把样本数太小的聚类簇，丢弃其中的样本，并重新继续聚类
            while(true)
            {
                // Dissolves one undersized cluster per round, searching from the start each time,
                // until every remaining cluster has at least thetaN members.
                boolean isLess = false;
                int k = 0;
                for(int i = 0; i < nClusters; i++)
                {
                    if(c.get(i).data.size() < args.thetaN)   // 如果样本太少，就删除这一类
                    {
                        isLess = true;
                        k = i;
                        break;
                    }
                }
                // 如果没有聚类簇的大小小于设置值，就直接跳出循环
                if(isLess == false)
                    break;
                // 如果某些聚类簇的样本太少，将其数据打散，进行二次分类
                // 首先将分类后的样本复制到一个新的数组，将对应的聚类种类删除，重新聚类后，将其合并到原来的聚类簇中
                -- nClusters;
                // Removing the cluster shifts later indexes down before its members are assigned
                // again. FindIdx needs at least one cluster left.
                Cluster t = c.get(k);
                c.remove(k);
                assert nClusters == c.size();
                for(int i = 0; i < t.data.size(); i++)
                {
                    int idx = FindIdx(c, t.data.get(i));
                    c.get(idx).data.add(t.data.get(i));
                    c.get(idx).nSamples++;
                }
            }

            // 更新每个聚类的平均值、平均距离
            for(int i = 0; i < nClusters; i++)
            {
                // The mean must be updated before calDist, which measures distances from the new
                // center.
                c.get(i).calMean();
                c.get(i).calDist();
            }

            // 计算每个样本点到每个簇的平均距离
            double totalAvgDist = 0;
            for(int i = 0; i < nClusters; i++)
            {
                totalAvgDist += c.get(i).avgDist * c.get(i).nSamples;
            }
            //计算得平均距离为：
            double d = totalAvgDist / n;

            // 若达到迭代终止条件，则算法结束，返回聚类问题的解
            if( iter >= args.maxIts) {
                // Stopping here, after assignment and recomputation, means the returned clusters
                // have up-to-date members and means.
                break;
            }

            if( iter < args.maxIts) {
                // 计算任意两个聚类中心间的距离
                boolean hasMerged = false;
                // Space is allocated for n(n-1) entries, but only the n(n-1)/2 unordered pairs are
                // filled, and cnt counts them. With 4 clusters, 12 slots are allocated and 6 are
                // used, which is why the sort and FindPos are limited to cnt.
                int size = nClusters * (nClusters - 1);
                int cnt = 0;
                MergeInfo[] info = new MergeInfo[size];
                for(int i = 0; i < size; i++) {
                    info[i] = new MergeInfo();
                }
                // 将每两个聚类簇中心的距离计算出来，存入数组info中
                for(int i = 0; i < nClusters; i++) {
                    for(int j = i + 1; j < nClusters; j++) {
                        info[cnt].u = i;
                        info[cnt].v = j;
                        info[cnt].d = dist(c.get(i).center, c.get(j).center);
                        cnt++;
                    }
                }
                // 对info数组内的数据按照两个聚类簇的距离进行排序
                // 实现了类间距离的从小到大的排序
                Arrays.sort(info, 0, cnt, new Comparator<MergeInfo>() {
                    @Override
                    public int compare(MergeInfo lhs, MergeInfo rhs) {
                        return Double.compare(lhs.d,rhs.d);
                    }
                });

                // 用二分法找出小于thetaC的位置（尽量应用最多的小于thetaC的距离上，只要小于设定的阈值即可）
                int iPos = FindPos(info,cnt,args.thetaC);

                // 如果有类间距离小于thetaC的聚类簇，将它们合并为一个簇
                // 表示某类中心是否参与过并类操作
                Boolean[] flag = new Boolean[nClusters];
                for(int i = 0; i < nClusters; i++) {
                    flag[i] = new Boolean(false);
                }
                // 表示某类中心是否被合并
                Boolean[] del = new Boolean[nClusters];
                for(int i = 0; i < nClusters; i++) {
                    del[i] = new Boolean(false);
                }
                // 表示进行聚并操作的次数
                int nTimes = 0;
                for(int i = 0; i <= iPos; i++) {
                    // hasMerged becomes true as soon as any pair is below thetaC, even if every
                    // such pair is later skipped.
                    hasMerged = true;
                    // Only the absorbed cluster is flagged. A surviving cluster can therefore
                    // absorb more clusters within this pass, but an absorbed one is never used
                    // again.
                    int u = info[i].u;
                    int v = info[i].v;

                    //若u或v参与过聚并，直接循环继续（由于小于thetaC已经被排好，所以从小到大选即可。）
                    if(flag[u] || flag[v]) {
                        continue;
                    }
                    // 并类数使用过多，直接跳出
                    ++ nTimes;
                    if(nTimes > args.combL) {
                        // Undoing the increment keeps nTimes equal to the number of clusters
                        // marked in del.
                        --nTimes;
                        break;
                    }
                    // 移除的那个聚类簇中的样本添加到未移除的那个聚类簇中
                    if(c.get(u).nSamples < c.get(v).nSamples)   //在这里进行簇的删除
                    {
                        // The cluster with fewer samples is absorbed. When the counts are equal,
                        // the else branch absorbs v into u.
                        del[u] = true;
                        flag[u] = true;
                        Cluster t = c.get(u);
                        assert t.nSamples == t.data.size();
                        for(int j = 0; j < t.nSamples; j++) {
                            c.get(v).data.add(t.data.get(j));
                        }
                        // The new center is the sample-weighted mean of both centers, so the
                        // multiplication must use nSamples before it grows. For example, a center
                        // at x = 2 with 3 samples absorbing x = 6 with 1 sample gives (2·3 +
                        // 6·1)/4 = 3.
                        c.get(v).center.x = c.get(v).center.x * c.get(v).nSamples + t.nSamples * t.center.x;
                        c.get(v).center.y = c.get(v).center.y * c.get(v).nSamples + t.nSamples * t.center.y;
                        c.get(v).nSamples += t.nSamples;
                        c.get(v).center.x /= c.get(v).nSamples;
                        c.get(v).center.y /= c.get(v).nSamples;
                    }
                    else
                    {
                        del[v] = true;
                        flag[v] = true;
                        Cluster t = c.get(v);
                        assert t.nSamples == t.data.size();
                        for(int j = 0; j < t.nSamples; j++) {
                            c.get(u).data.add(t.data.get(j));
                        }
                        c.get(u).center.x = c.get(u).center.x * c.get(u).nSamples + t.nSamples * t.center.x;
                        c.get(u).center.y = c.get(u).center.y * c.get(u).nSamples + t.nSamples * t.center.y;
                        c.get(u).nSamples += t.nSamples;
                        c.get(u).center.x /= c.get(u).nSamples;
                        c.get(u).center.y /= c.get(u).nSamples;
                    }
                }

                // 当合法的聚并完成之后，删除相应的群心数据，在上一轮循环结合，此循环清除
                int deleteCount = 0;
                for(int i = 0; i < nClusters; i++) {
                    if(del[i]) {
                        // Each earlier removal shifts later clusters left by one. With del set at
                        // 1 and 3, this removes index 1 and then index 2.
                        c.remove(i - deleteCount);
                        deleteCount++;
                    }
                }
                // 更新聚类簇个数
                nClusters -= nTimes;
                assert nClusters == c.size();
                // 发生过合并则重新分类和调整聚类中心，否则结束
                if(hasMerged && iter < args.maxIts) {
                    // Another pass follows, which assigns every point again to the merged centers.
                    ++iter;
                }else {
                    break;
                }
            }

        }
        assert nClusters == c.size();
        return c;

    }

    /**
     * Runs the same loop as ISOData, but uses FindAddressIdx and distAddress so that every
     * distance is in great-circle kilometres. Call setAddressArgs first so that thetaC is read as
     * 10 km. n must not exceed p.size().
     */
    public Vector<AddressCluster> ISOAddressData(ArrayList<DataPoint> p, int n)
    {
        Vector<AddressCluster> c = new Vector<>();   // 聚类中心数组
        // init
        int nClusters = n;   //聚类中心是点的数目
        for(int i = 0; i < nClusters; ++i) {
            AddressCluster t = new AddressCluster();
            DataPoint tmp = new DataPoint();
            tmp.tag = p.get(i).tag;
            tmp.x = p.get(i).x;
            tmp.y = p.get(i).y;
            t.center = tmp;
            t.data = new Vector<>();
            t.nSamples = 0;
            t.avgDist = 0;
            c.add(t);
        }
        // 迭代次数
        int iter = 0;
        while(true)
        {
            // 将c数组的data清空，但不改变其中的center值
            for(int i = 0; i < nClusters; i++)
            {
                c.get(i).nSamples = 0;
                c.get(i).data.clear();
            }

            // assign data to cluster
            for(int i=0; i<n; ++i)
            {
                // Points are compared with centers by arc length, with x as longitude and y as
                // latitude.
                int idx = FindAddressIdx(c, p.get(i));   // 查找第i个样本距离最近的聚类中心
                c.get(idx).data.add(p.get(i));    // 把当前样本加入到对应的聚类数组
                c.get(idx).nSamples++;
            }

            // remove not separable clusters
            // 把样本数太小的聚类簇，丢弃其中的样本，并重新继续聚类
            while(true)
            {
                boolean isLess = false;
                int k = 0;
                for(int i = 0; i < nClusters; i++)
                {
                    if(c.get(i).data.size() < args.thetaN)   // 如果样本太少，就删除这一类
                    {
                        isLess = true;
                        k = i;
                        break;
                    }
                }
                // 如果没有聚类簇的大小小于设置值，就直接跳出循环
                if(isLess == false)
                    break;
                // 如果某些聚类簇的样本太少，将其数据打散，进行二次分类
                // 首先将分类后的样本复制到一个新的数组，将对应的聚类种类删除，重新聚类后，将其合并到原来的聚类簇中
                -- nClusters;
                AddressCluster t = c.get(k);
                // As in ISOData, removal shifts the indexes, and at least one cluster must remain
                // for FindAddressIdx.
                c.remove(k);
                assert nClusters == c.size();
                for(int i = 0; i < t.data.size(); i++)
                {
                    int idx = FindAddressIdx(c, t.data.get(i));
                    c.get(idx).data.add(t.data.get(i));
                    c.get(idx).nSamples++;
                }
            }

            // 更新每个聚类的平均值、平均距离
            for(int i = 0; i < nClusters; i++)
            {
                // calMean averages longitude and latitude arithmetically, and calDist then
                // measures kilometres from that center.
                c.get(i).calMean();
                c.get(i).calDist();
            }

            // 计算每个样本点到每个簇的平均距离
            double totalAvgDist = 0;
            for(int i = 0; i < nClusters; i++)
            {
                totalAvgDist += c.get(i).avgDist * c.get(i).nSamples;
            }
            //计算得平均距离为：
            double d = totalAvgDist / n;

            // 若达到迭代终止条件，则算法结束，返回聚类问题的解
            if( iter >= args.maxIts) {
                break;
            }

            if( iter < args.maxIts) {
                // 计算任意两个聚类中心间的距离
                boolean hasMerged = false;
                // As in ISOData, only the first cnt = n(n-1)/2 slots are filled and sorted.
                int size = nClusters * (nClusters - 1);
                int cnt = 0;
                MergeInfo[] info = new MergeInfo[size];
                for(int i = 0; i < size; i++) {
                    info[i] = new MergeInfo();
                }
                // 将每两个聚类簇中心的距离计算出来，存入数组info中
                for(int i = 0; i < nClusters; i++) {
                    for(int j = i + 1; j < nClusters; j++) {
                        info[cnt].u = i;
                        info[cnt].v = j;
                        // Pair distances are in kilometres, so they are directly comparable with
                        // the thetaC set by setAddressArgs.
                        info[cnt].d = distAddress(c.get(i).center, c.get(j).center);
                        cnt++;
                    }
                }
                // 对info数组内的数据按照两个聚类簇的距离进行排序
                // 实现了类间距离的从小到大的排序
                Arrays.sort(info, 0, cnt, new Comparator<MergeInfo>() {
                    @Override
                    public int compare(MergeInfo lhs, MergeInfo rhs) {
                        return Double.compare(lhs.d,rhs.d);
                    }
                });

                // 用二分法找出小于thetaC的位置（尽量应用最多的小于thetaC的距离上，只要小于设定的阈值即可）
                int iPos = FindPos(info,cnt,args.thetaC);

                // 如果有类间距离小于thetaC的聚类簇，将它们合并为一个簇
                // 表示某类中心是否参与过并类操作
                Boolean[] flag = new Boolean[nClusters];
                for(int i = 0; i < nClusters; i++) {
                    flag[i] = new Boolean(false);
                }
                // 表示某类中心是否被合并
                Boolean[] del = new Boolean[nClusters];
                for(int i = 0; i < nClusters; i++) {
                    del[i] = new Boolean(false);
                }
                // 表示进行聚并操作的次数
                int nTimes = 0;
                for(int i = 0; i <= iPos; i++) {
                    hasMerged = true;
                    int u = info[i].u;
                    int v = info[i].v;

                    //若u或v参与过聚并，直接循环继续（由于小于thetaC已经被排好，所以从小到大选即可。）
                    if(flag[u] || flag[v]) {
                        continue;
                    }
                    // 并类数使用过多，直接跳出
                    ++ nTimes;
                    // This caps the merges in one pass at combL. Undoing the increment keeps
                    // nTimes equal to the number of clusters marked in del.
                    if(nTimes > args.combL) {
                        --nTimes;
                        break;
                    }
                    // 移除的那个聚类簇中的样本添加到未移除的那个聚类簇中
                    if(c.get(u).nSamples < c.get(v).nSamples)   //在这里进行簇的删除
                    {
                        del[u] = true;
                        flag[u] = true;
                        AddressCluster t = c.get(u);
                        assert t.nSamples == t.data.size();
                        for(int j = 0; j < t.nSamples; j++) {
                            c.get(v).data.add(t.data.get(j));
                        }
                        // The merged center is the sample-weighted arithmetic mean of the two
                        // longitude and latitude pairs. The multiplication must use the count
                        // before it is increased.
                        c.get(v).center.x = c.get(v).center.x * c.get(v).nSamples + t.nSamples * t.center.x;
                        c.get(v).center.y = c.get(v).center.y * c.get(v).nSamples + t.nSamples * t.center.y;
                        c.get(v).nSamples += t.nSamples;
                        c.get(v).center.x /= c.get(v).nSamples;
                        c.get(v).center.y /= c.get(v).nSamples;
                    }
                    else
                    {
                        del[v] = true;
                        flag[v] = true;
                        AddressCluster t = c.get(v);
                        assert t.nSamples == t.data.size();
                        for(int j = 0; j < t.nSamples; j++) {
                            c.get(u).data.add(t.data.get(j));
                        }
                        c.get(u).center.x = c.get(u).center.x * c.get(u).nSamples + t.nSamples * t.center.x;
                        c.get(u).center.y = c.get(u).center.y * c.get(u).nSamples + t.nSamples * t.center.y;
                        c.get(u).nSamples += t.nSamples;
                        c.get(u).center.x /= c.get(u).nSamples;
                        c.get(u).center.y /= c.get(u).nSamples;
                    }
                }

                // 当合法的聚并完成之后，删除相应的群心数据，在上一轮循环结合，此循环清除
                int deleteCount = 0;
                for(int i = 0; i < nClusters; i++) {
                    if(del[i]) {
                        // Earlier removals shift later indexes left, so deleteCount is subtracted
                        // to reach the right cluster.
                        c.remove(i - deleteCount);
                        deleteCount++;
                    }
                }
                // 更新聚类簇个数
                nClusters -= nTimes;
                assert nClusters == c.size();
                // 发生过合并则重新分类和调整聚类中心，否则结束
                if(hasMerged && iter < args.maxIts) {
                    ++iter;
                }else {
                    break;
                }
            }

        }
        assert nClusters == c.size();
        return c;

    }
}
