/*
 * Holds one list row: its text, the text height, the row height and a token string.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeClassroom;

public class SafeClassroomItemData {
   public String content;
    public Integer contentHeight;          // 内容高度
    public String token;                   // 凭证
    public Integer cellHeight;             // 条目高度
}
