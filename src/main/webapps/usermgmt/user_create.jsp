<%@ page import="com.caldazo.usermgmt.beans.PrincipalEntryBean" %>
<html><head><title>User Management: New user</title></head><body>
<h1>New user</h1>
<%@ include file="WEB-INF/page.jspf" %>
<% PrincipalEntryBean u = (PrincipalEntryBean) session.getAttribute("user"); %>
<form method="post" action="admin">
<input type="hidden" name="action" value="create">
User name: <input name="uid" value="<%= h(u.getUid()) %>"><br>
First name: <input name="firstName" value="<%= h(u.getFirstName()) %>"><br>
Last name: <input name="lastName" value="<%= h(u.getLastName()) %>"><br>
Description: <input name="description" value="<%= h(u.getDescription()) %>"><br>
E-mail:<br><%= emails(u) %>
Roles:<br><%= roleBoxes(u) %>
Password: <input type="password" name="password"><br>
Confirm password: <input type="password" name="confirmPassword"><br>
<label><input type="checkbox" name="locked"<%= u.isLocked() ? " checked" : "" %>> Locked</label><br>
<input type="submit" value="Create">
</form>
<p><a href="admin?action=browse_users">Users</a> | <a href="main_admin.jsp">Main page</a> | <a href="admin?action=logout">Log out</a></p>
</body></html>
