<html><head><title>User Management: Login</title></head><body>
<h1>User Management</h1>
<%@ include file="WEB-INF/page.jspf" %>
<form method="post" action="admin">
<input type="hidden" name="action" value="login">
User name: <input name="userName"><br>
Password: <input type="password" name="password"><br>
Role: <select name="role">
<% for (Object o : Role.getRoles()) { Role r = (Role) o; %><option value="<%= h(r.getRole()) %>"<%= r.equals(Role.SAUSER_ROLE) ? " selected" : "" %>><%= h(r.getDescription()) %></option>
<% } %></select><br>
<input type="submit" value="Log in">
</form>
<% if (application.getAttribute("caCert") != null) { %><p><a href="login?caCert">Download the CA certificate</a></p><% } %>
</body></html>
