/* Stand-in for the Aliyun player demo module's CourseDetailsM (an app model kept there); the app only declares a field of this type. */
package com.aliyun.vodplayerview.model;

public class CourseDetailsM {
}
