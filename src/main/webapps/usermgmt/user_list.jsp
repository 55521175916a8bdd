<html><head><title>User Management: Users</title></head><body>
<h1>Users</h1>
<%@ include file="WEB-INF/page.jspf" %>
<table border="1">
<tr><th>User name</th><th>Name</th><th>Roles</th><th>Locked</th></tr>
<% for (Object o : (List) request.getAttribute("userList")) { PrincipalEntry e = (PrincipalEntry) o; %><tr><td><a href="admin?action=details&amp;uid=<%= h(java.net.URLEncoder.encode(e.getUid(), "UTF-8")) %>"><%= h(e.getUid()) %></a></td><td><%= h(e.getFullName()) %></td><td><%= h(e.getRolesAsString()) %></td><td><%= e.isLocked() ? "yes" : "no" %></td></tr>
<% } %></table>
<p><a href="admin?action=new">New user</a> | <a href="main_admin.jsp">Main page</a> | <a href="admin?action=logout">Log out</a></p>
</body></html>
