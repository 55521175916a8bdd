<html><head><title>User Management</title></head><body>
<h1>User Management</h1>
<%@ include file="WEB-INF/page.jspf" %>
<ul>
<li><a href="admin?action=browse_users">Users</a></li>
<li><a href="admin?action=new">New user</a></li>
<li><a href="admin?action=logout">Log out</a></li>
</ul>
</body></html>
