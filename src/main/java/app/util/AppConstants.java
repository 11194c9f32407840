package app.util;

// 公共
public final class AppConstants {
}
