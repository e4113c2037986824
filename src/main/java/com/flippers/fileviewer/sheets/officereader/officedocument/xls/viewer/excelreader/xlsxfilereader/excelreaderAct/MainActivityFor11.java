package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

/**
 * The main screen on Android 11 (API 30) and later, where StarterNavigator and the terms screen
 * send the user; it lists documents as MainActivity does.
 */
public class MainActivityFor11 extends MainActivity
{
}
