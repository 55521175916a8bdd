<html><head><title>User Management: Logged out</title></head><body>
<h1>User Management</h1>
<%@ include file="WEB-INF/page.jspf" %>
<p>You have logged out.</p>
<p><a href="login">Log in</a></p>
</body></html>
