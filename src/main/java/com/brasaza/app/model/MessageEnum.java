/*
 * Lists message kinds. getFullName gives six of them a name qualified by one of two namespaces and
 * returns null for the rest.
 */
package com.brasaza.app.model;

public enum MessageEnum {

  Error,
  RequestResponse,
  Login,
  SubscribeTerminal,
  LocationReport,
  ConfirmAlarm,
  History, // 查询历史位置
  AlarmHistory, // 查询历史报警
  VehicleGroup,
  OnlineStatus,
  QueryHistory, 
  QueryHistoryByPoi,
  PoiHistory,
  HeartBeat;

  private static final String clientNamespace = "telmenex.proto.lxt.client";
  private static final String monitorNamespace = "telmenex.proto.lxt.monitor";

  public static String getFullName(MessageEnum messageEnum) {

    String fullName = null;

    // Login, SubscribeTerminal, ConfirmAlarm, QueryHistory and QueryHistoryByPoi use the client
    // namespace, e.g. Login becomes "telmenex.proto.lxt.client.Login"; only HeartBeat uses the
    // monitor namespace.
    switch (messageEnum) {
    case Login:
      fullName = clientNamespace + "." + "Login";
      break;
    case SubscribeTerminal:
      fullName = clientNamespace + "." + "SubscribeTerminal";
      break;
    case ConfirmAlarm:
      fullName = clientNamespace + "." + "ConfirmAlarm";
      break;
    case QueryHistory:
      fullName = clientNamespace + "." + "QueryHistory";
      break;
    case QueryHistoryByPoi:
      fullName = clientNamespace + "." + "QueryHistoryByPoi";
      break;
    case HeartBeat:
      fullName = monitorNamespace + "." + "HeartBeat";
      break;
    // Every other constant, such as Error or LocationReport, leaves fullName null, so callers must
    // handle a null result.
    default:
      break;
    }

    return fullName;
  }

}
