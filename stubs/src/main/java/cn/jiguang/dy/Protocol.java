/* Stand-in for JCore's internal Protocol: the app only imports it. */
package cn.jiguang.dy;

public class Protocol {
}
