<html><head><title>User Management: User details</title></head><body>
<h1>User details</h1>
<%@ include file="WEB-INF/page.jspf" %>
<% PrincipalEntry u = (PrincipalEntry) session.getAttribute("user"); if (u != null) { %>
<form method="post" action="admin">
<input type="hidden" name="action" value="modify">
<input type="hidden" name="uid" value="<%= h(u.getUid()) %>">
User name: <%= h(u.getUid()) %><br>
First name: <input name="firstName" value="<%= h(u.getFirstName()) %>"><br>
Last name: <input name="lastName" value="<%= h(u.getLastName()) %>"><br>
Description: <input name="description" value="<%= h(u.getDescription()) %>"><br>
E-mail:<br><%= emails(u) %>
Roles:<br><%= roleBoxes(u) %>
New password (empty: unchanged): <input type="password" name="password"><br>
Confirm new password: <input type="password" name="confirmPassword"><br>
<label><input type="checkbox" name="locked"<%= u.isLocked() ? " checked" : "" %>> Locked</label><br>
Failed logins: <input name="passwordRetryCount" value="<%= u.getPasswordRetryCount() %>"><br>
<button type="submit" name="modify" value="update">Update</button>
<button type="submit" name="modify" value="delete">Delete</button>
</form>
<% } %>
<p><a href="admin?action=browse_users">Users</a> | <a href="main_admin.jsp">Main page</a> | <a href="admin?action=logout">Log out</a></p>
</body></html>
