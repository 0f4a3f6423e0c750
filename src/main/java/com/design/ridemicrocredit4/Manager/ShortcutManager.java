/*
 * Routes a chain of navigation targets through nested Shortcutable hosts. intoTarget hands the
 * first target to a host's shortcut method. If the host accepts it, the remaining targets go into
 * a static list that every instance shares. A child that is itself Shortcutable then calls
 * intoTarget(place), which takes the targets its getParentTask supplies and repeats the step one
 * level deeper. getTask returns the pending list as a new array.
 */
package com.design.ridemicrocredit4.Manager;

import android.support.v4.app.FragmentActivity;

import com.design.ridemicrocredit4.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShortcutManager {
    /**
     * Static, so pending targets outlive any one ShortcutManager. The list is replaced only when a
     * shortcut call returns true.
     */
    private static List<Integer> task = new ArrayList<>();

    public Integer[] getTask() {
        Integer[] result = new Integer[task.size()];
        for(int i = 0;i<task.size();i++)
            result[i] = task.get(i);
        return result;
    }

    //    将Fragment根据任务列表定它的位置
    public void intoTarget(BaseFragment place,Integer... target) {
        FragmentActivity activity = place.getActivity();
        if (activity instanceof Shortcutable){
            Shortcutable shortcutable = (Shortcutable) activity;
            toNext(shortcutable,target);
        }
    }

    //    将Fragment根据任务列表定它的位置
    public void intoTarget(BaseFragment place) {
        if (place instanceof Shortcutable){
            Shortcutable shortcutable = (Shortcutable) place;
            Integer[] task = shortcutable.getParentTask();

            toNext(shortcutable, task);
        }
    }

    /**
     * Example: for targets {3,7,9}, res is {7,9}. If current.shortcut(3) returns true, task
     * becomes [7,9]; if it returns false, task is left as it was. An empty array returns false and
     * changes nothing.
     */
    private boolean toNext(Shortcutable current, Integer... target) {
        boolean shortcut = false;
        if (target.length>0){
            Integer[] res = new Integer[target.length-1];
            for(int i = 1;i<target.length;i++){
                res[i-1] = target[i];
            }
            shortcut = current.shortcut(target[0]);
            if (shortcut) loadingTask(res);
        }
        return shortcut;
    }

    private void loadingTask(Integer... target) {
        task.clear();
        for (Integer mark : target)
            task.add(mark);
    }

    public interface Shortcutable {
        boolean shortcut(Integer target);

        Integer[] getParentTask();

        ShortcutManager getShortcutManager();
    }
}
