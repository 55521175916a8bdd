<html><head><title>User Management: My details</title></head><body>
<h1>My details</h1>
<%@ include file="WEB-INF/page.jspf" %>
<% PrincipalEntry u = (PrincipalEntry) session.getAttribute("user"); if (u != null) { %>
<form method="post" action="user">
<input type="hidden" name="action" value="modify">
<input type="hidden" name="uid" value="<%= h(u.getUid()) %>">
<% for (int i = 0; u.getRoles() != null && i < u.getRoles().length; i++) { %><input type="hidden" name="roles" value="<%= h(u.getRoles()[i]) %>">
<% } %>User name: <%= h(u.getUid()) %><br>
First name: <%= h(u.getFirstName()) %><input type="hidden" name="firstName" value="<%= h(u.getFirstName()) %>"><br>
Last name: <%= h(u.getLastName()) %><input type="hidden" name="lastName" value="<%= h(u.getLastName()) %>"><br>
Description: <%= h(u.getDescription()) %><input type="hidden" name="description" value="<%= h(u.getDescription()) %>"><br>
E-mail:<br><%= emails(u) %>
Roles: <%= h(u.getRolesAsString()) %><br>
New password (empty: unchanged): <input type="password" name="password"><br>
Confirm new password: <input type="password" name="confirmPassword"><br>
<input type="submit" value="Save">
</form>
<% } %>
<p><a href="main_user.jsp">Main page</a> | <a href="user?action=logout">Log out</a></p>
</body></html>
