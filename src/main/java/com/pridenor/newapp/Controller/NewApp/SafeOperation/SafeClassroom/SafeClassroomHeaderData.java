/*
 * Holds one collapsible section of a sectioned list: its title and title height, its row items,
 * its section number and whether it is expanded.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeClassroom;

import java.util.List;

public class SafeClassroomHeaderData {

    public String title;                              // 标题
    public Integer height;                            // 标题高度
    public List<SafeClassroomItemData> rows;          // 条目数据
    public Integer section;                           // 区号
    public boolean isUnfold;                          // 展开或折叠
}
