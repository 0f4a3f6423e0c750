/*
 * Feeds an ExpandableListView from a list of group titles and a map from each title to its
 * ServiceBean items. Group order comes from groupList; a group's children are the map's list under
 * its title. Group rows show the title, child rows show the item's content, and child rows cannot
 * be selected.
 */
package com.design.ridemicrocredit4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.vo.ServiceBean;

import java.util.List;
import java.util.Map;

/**
 * 客服列表:分组为标题,子项为该标题下各条的内容
 */
public class AllBranchNetworkAdapter extends BaseExpandableListAdapter {
    /**
     * Every title in groupList must be a key here, because getChildrenCount and getChild look it
     * up and use the result directly.
     */
    private Map<String, List<ServiceBean>> map;
    private List<String> groupList;
    private LayoutInflater mInflater;

    public AllBranchNetworkAdapter(Context context, Map<String, List<ServiceBean>> map, List<String> groupList) {
        this.map = map;
        this.groupList = groupList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return map.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return map.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is given; only its title text is reset.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.service_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_title)).setText(groupList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.service_child_item, parent, false);
        }
        ServiceBean item = (ServiceBean) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.child_content)).setText(item.getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only: taps on them are not treated as selections.
        return false;
    }
}
