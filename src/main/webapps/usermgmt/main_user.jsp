<html><head><title>User Management</title></head><body>
<h1>User Management</h1>
<%@ include file="WEB-INF/page.jspf" %>
<ul>
<li><a href="user?action=view">My details and password</a></li>
<li><a href="user?action=logout">Log out</a></li>
</ul>
</body></html>
