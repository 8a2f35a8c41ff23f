/*
 * Runs a list of request creators one after another on the thread that calls fetchNow, then
 * reports a single combined result to the group's own observer. Each creator receives the miner
 * already built for the creator it depends on. A shared child observer records the first error,
 * and that error stops the loop. getMiner only returns meaningful miners after fetchNow has run.
 */
package com.lansadex.android.framework.data;

import java.util.ArrayList;

/**
 * 一组请求：按添加顺序在同一个后台线程里依次执行，依赖别的请求的创建者在其依赖完成后才创建，
 * 并拿到依赖的请求结果。全部成功后通知组的观察者；任一失败则以第一个错误通知，其后的请求不再执行。
 * getMiner(i) 为第 i 个创建者创建的请求。
 */
public class DataMinerGroup extends DataMiner {

    public interface MinerCreator {
        /**
         * @param fetchMiner 依赖的请求（已完成），没有依赖时为 null
         * @param observer   新请求要使用的观察者
         */
        DataMiner create(DataMiner fetchMiner, DataMiner.DataMinerObserver observer);
    }

    /**
     * Parallel to dependencies: slot i of dependencies holds the creator that creator i depends
     * on, or null.
     */
    private final ArrayList<MinerCreator> creators = new ArrayList<>();
    private final ArrayList<MinerCreator> dependencies = new ArrayList<>();
    /**
     * Empty until fetchNow runs and replaced on every run. After a failure, the slots past the
     * failing miner stay null.
     */
    private DataMiner[] miners = new DataMiner[0];

    public DataMinerGroup(DataMinerObserver observer) {
        attach(observer);
    }

    public void addCreator(MinerCreator creator) {
        addDependentCreator(creator, null);
    }

    /**
     * @param dependsOn 之前添加的创建者，可以为 null
     */
    public void addDependentCreator(MinerCreator creator, MinerCreator dependsOn) {
        creators.add(creator);
        dependencies.add(dependsOn);
    }

    public int getCreatorCount() {
        return creators.size();
    }

    public DataMiner getMiner(int index) {
        return miners[index];
    }

    @Override
    void fetchNow(FetchType type, boolean async) {
        int count = creators.size();
        miners = new DataMiner[count];
        // Held in a one-element array so the anonymous observer can write to it.
        final DataMinerError[] failure = new DataMinerError[1];
        // Passed to every child instead of the group's observer, so the children's successes stay
        // silent and only the final notify reaches outside.
        DataMinerObserver child = new DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner miner) {
            }

            @Override
            public boolean onDataError(DataMiner miner, DataMinerError error) {
                // Keeps only the first error, and the loop condition sees it before the next
                // creator runs.
                if (failure[0] == null) {
                    failure[0] = error;
                }
                return true;
            }
        };
        for (int i = 0; i < count && failure[0] == null; i++) {
            MinerCreator dependsOn = dependencies.get(i);
            // The dependency must have been added before creator i so that its slot is already
            // filled. indexOf picks the first slot, so a creator added twice resolves to its
            // earliest miner.
            DataMiner fetched = dependsOn == null ? null : miners[creators.indexOf(dependsOn)];
            DataMiner miner = creators.get(i).create(fetched, child);
            miner.attach(child);
            miner.setStartType(getStartType());
            miners[i] = miner;
            // Run synchronously, so the miner is finished before failure is checked and before any
            // later creator reads it as a dependency.
            miner.fetchNow(type, false);
        }
        if (failure[0] != null) {
            notifyError(failure[0]);
        } else {
            notifySuccess();
        }
    }

    @Override
    boolean isSuccess() {
        // With no creators, or before the first fetchNow, the array is empty and the method
        // returns true. A run cut short by an error leaves null slots, so it returns false.
        for (DataMiner miner : miners) {
            if (miner == null || !miner.isSuccess()) {
                return false;
            }
        }
        return true;
    }
}
